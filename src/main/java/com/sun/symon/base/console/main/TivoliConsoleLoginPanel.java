/*
 * Presents a login panel that checks the entered ID and password and then starts a
 * TivoliConsoleLoginRunner thread to perform the host details login. The constructor fixes the
 * remote host, detail host and numeric port, and the process ends if the port cannot be parsed.
 * handleButtonPress disables both buttons before starting the runner. The runner later reports
 * results back through handleBootException and enableButtons, which restore the cursor and the
 * buttons after a failure.
 */
package com.sun.symon.base.console.main;

import com.sun.symon.base.bootstrap.BsRMIBootstrapException;
import com.sun.symon.base.utility.UcInternationalizer;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * TivoliConsoleLoginPanel: login panel that launches the host details bean
 */
public class TivoliConsoleLoginPanel extends ConsoleLoginPanel
{
    String remoteHost;
    String remotePort;
    String detailHost;

    /**
     * Construct a TivoliConsoleLoginPanel.
     */
    public TivoliConsoleLoginPanel(JFrame frame,
                             String host,
                             String port,
                             String consolePort,
                             String detailHostName)
    {
        super(frame, false, consolePort, true);
        detailHost = detailHostName;
        remoteHost = host;
        remotePort = port;

        // Only the remote port is parsed here; consolePort goes to the superclass unchanged. A
        // value such as "abc", or a null port, makes parseInt throw, so the user sees the bad-port
        // dialog and the process exits.
        try {
            hostPort = Integer.parseInt(remotePort);
        } catch ( NumberFormatException nfe ) {
            showInvalidInfoDialog(UcInternationalizer.translateKey("base.console.main.ConsoleLogin:badport",true));
            System.exit(0);
        }            
    }

    public void build() {
	// build header
        createStatusBox();

        // build buttons area
        setTitle();
        // The main panel and buttons are laid out before focus is requested at the end, so the ID
        // field exists and is showing when it receives focus.
        layoutMainPanel();
        layoutButtons();
        addExitButton();

        // initialize controls
        loginIDTextfield.requestFocus(); 
    }

    /**
     * Login and exit are always toggled together; the runner turns them back on after a failed
     * login so the user can retry.
     */
    protected void enableButtons(boolean t) {
        loginButt.setEnabled(t);
        exitButt.setEnabled(t);
    }

    protected void handleBootException(BsRMIBootstrapException e) {
        String reason = null;
        // Reason codes 1 to 17 each select a message key suffix. Any other code leaves reason
        // null, and string concatenation then looks up the key ending in "null".
        int errtype = e.getReason();
        // map the bootstrap failure reason to a message key
        switch (errtype) {
          case  1: 
            reason = "remoteex";         
            break;
          case  2: 
            reason = "registryex";
            break;
          case  3: 
            reason = "unboundex";
            break;
          case  4: 
            reason = "invalidurlex";
            break;
          case  5:
            reason = "unexpectedex(" + e.getMessage() + ")";
            // Codes 5 to 8 and 12 to 17 send focus back to the login ID field so the user can
            // retype credentials. The other codes leave focus where it is.
            loginIDTextfield.requestFocus();
            break;
          case  6:
            reason = "rejectex";
            loginIDTextfield.requestFocus();
            break;
          case  7:
            reason = "unknownex";
            loginIDTextfield.requestFocus();
            break;
          case  8:
            reason = "logerrorex";
            loginIDTextfield.requestFocus();
            break;
          case  9:
            reason = "classex";
            break;
          case  10:
            reason = "initex";
            break;
          case  11:
            reason = "bootex";
            break;
          case  12:
            reason = "nosecurityex";
            loginIDTextfield.requestFocus();
            break;
          case  13:
            reason = "logtimeoutex";
            loginIDTextfield.requestFocus();
            break;
          case  14:
            reason = "loginvaliduser";
            loginIDTextfield.requestFocus();
            break;
          case  15:
            reason = "logunknownuser";
            loginIDTextfield.requestFocus();
            break;
          case  16:
            reason = "loginvalidpassword";
            loginIDTextfield.requestFocus();
            break;
          case  17:
            reason = "sessionlimitex";
            loginIDTextfield.requestFocus();
            break;
        }
        String mesg = null;
        // Only the registry failure, code 2, names the port. For example, with hostPort 8080 the
        // message becomes the translated text followed by " 8080".
        if (e.getReason() == 2)
            mesg = UcInternationalizer.translateKey("base.console.main.ConsoleLogin:"+reason,true) + " " + hostPort;
        else
            mesg = UcInternationalizer.translateKey("base.console.main.ConsoleLogin:"+reason, true);
        showInvalidInfoDialog(mesg);
        // Clears the progress text the runner set and restores the normal cursor that
        // handleButtonPress replaced with the wait cursor.
        statusMesg.setText("");
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        frame.repaint();
    }


    protected
    void handleButtonPress(ActionEvent ev) {
        Object b = ev.getSource();
        if (b == exitButt)
            System.exit(0);

        // validate
        if (b == loginIDTextfield) {
            loginIDTextfield.transferFocus();
            return;
        }
        // The wait cursor is set and synced before validation, so each early return below must put
        // the default cursor back itself.
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        frame.getToolkit().sync();
        // The ID is trimmed, so an ID made only of blanks is rejected. The password is not
        // trimmed, so a password of spaces passes.
        if (loginIDTextfield.getText().trim().length()==0) {
            showInvalidInfoDialog(UcInternationalizer.translateKey("base.console.main.ConsoleLogin:needid",true));
            loginIDTextfield.requestFocus();
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            frame.getToolkit().sync();
            return;
        }
        if (passwordField.getText().length()==0) {
            showInvalidInfoDialog(UcInternationalizer.translateKey("base.console.main.ConsoleLogin:needpw",true));
            passwordField.requestFocus();
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            frame.getToolkit().sync();
            return;
        }
        // Both buttons are disabled before the thread starts, so a second click cannot launch a
        // second runner. The runner re-enables them only on failure.
        loginButt.setEnabled(false);
        exitButt.setEnabled(false);
        (new TivoliConsoleLoginRunner (this)).start();
    }

}
