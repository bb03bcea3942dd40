/*
 * Runs the host details login off the event thread and turns the bean's property change events
 * into updates on the login panel. run creates the bean from the panel's host, port, detail host,
 * credentials and key. It registers this object as a listener and then launches. Status events
 * update the panel's status text. Error events show a dialog and then either re-enable the buttons
 * or exit. After startup succeeds, the bean's exit action changes from the no-op beanExit to
 * beanExit1, which ends the process.
 */
package com.sun.symon.base.console.main;

import com.sun.symon.apps.details.HostdetailsBean;
import com.sun.symon.base.bootstrap.BsRMIBootstrapException;
import com.sun.symon.base.utility.UcInternationalizer;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;


/**
 * TivoliConsoleLoginRunner: runs the host details login in the background
 * and reports its progress to the login panel
 */
public class TivoliConsoleLoginRunner extends Thread implements PropertyChangeListener {

    /**
     * TivoliConsoleLoginPanel 
     */
    protected ConsoleLoginPanel panel;
    /**
     * Loaded once when the class initializes. getBundle throws MissingResourceException if no
     * bundle with this base name is found.
     */
    static ResourceBundle bundle_TCLR =
        ResourceBundle.getBundle( "TivoliConsoleLoginRunner" );

    /**
     * Assigned in run before the listener is registered, so the startup branch of propertyChange
     * can rely on it being set.
     */
    private HostdetailsBean bean = null;

    /**
     * TivoliConsoleLoginRunner: create the runner thread for the given panel
     */
    public TivoliConsoleLoginRunner(TivoliConsoleLoginPanel p) {
        super("stconsole-runner");
        panel = p;
    }


    /**
     * Stays the bean's exit action until startup succeeds. It does nothing, so a bean exit before
     * that point leaves the console running.
     */
    public void beanExit() {
    }

    public void beanExit1() {
	System.exit(0);
    }

    public void propertyChange(PropertyChangeEvent evt) {
	Object newValue = evt.getNewValue();
        String name = evt.getPropertyName();

	if (name == "HostdetailsError") {
	    // Bootstrap failures are checked before the generic Exception branch so they get the
	    // reason-coded message from handleBootException.
	    if (newValue instanceof BsRMIBootstrapException) {
		panel.handleBootException((BsRMIBootstrapException)newValue);
		// A bootstrap failure or any other exception re-enables the buttons so the user can retry
		// or leave; no target ends the process.
		panel.enableButtons(true);
	    } else if (newValue == "ERROR_NO_TARGET") {
		panel.showInvalidInfoDialog(bundle_TCLR.getString("Target_sys_invalid"));
		System.exit(0);
	    } else if (newValue instanceof Exception) {
		panel.showInvalidInfoDialog(((Exception)newValue).getMessage());
		// This branch bypasses handleBootException, so it restores the cursor itself.
		panel.frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		panel.enableButtons(true);
		return;
	    }
        } else if (name == "HostdetailsStatus") {
	    if (newValue == "STATUS_CONNECTION_OK") {
		panel.statusMesg.setText(UcInternationalizer.translateKey("base.console.main.ConsoleLogin:connectok",true));
		panel.statusBox.validate();
	    } else if (newValue == "STATUS_AUTHENTICATION_OK") {
		panel.statusMesg.setText(UcInternationalizer.translateKey("base.console.main.ConsoleLogin:loginok",true));
		panel.statusBox.validate();
	    } else if (newValue == "STATUS_STARTUP_OK") {
		panel.loadComplete();
                Object[] args = {};
		// Swapping the exit action here means a bean exit after startup terminates the process.
		bean.setExitAction(this, "beanExit1", args);
	    } 
        }
    }

    /**
     * main worker thread
     */
    public void run() {

	bean = new HostdetailsBean();
	// The casts succeed because the constructor only accepts a TivoliConsoleLoginPanel. The
	// credentials are read from the fields when the thread runs.
	bean.init(((TivoliConsoleLoginPanel)panel).remoteHost,
		  panel.hostPort,
		  ((TivoliConsoleLoginPanel)panel).detailHost,
		  panel.loginIDTextfield.getText(),
		  panel.passwordField.getText(), panel.publicKey);
	// The listener and exit action are installed before doDaunchHostdetails so that no early
	// status or error event is missed.
	bean.addPropertyChangeListener(this);
        Object[] args = {};
        bean.setExitAction(this, "beanExit", args);
        try {
            bean.doLaunchHostdetails();
	} catch (java.lang.IllegalStateException e) {
            // String.valueOf turns a null exception message into "null" before formatting.
            System.out.println(MessageFormat.format(bundle_TCLR.getString("LaunchHDBean_Error"),
			new String[] {String.valueOf(e.getMessage()) }));
	    System.exit(0);
	}
    }

}
