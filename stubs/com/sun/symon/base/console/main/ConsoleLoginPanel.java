/*
 * Stand-in for the console's login panel (outside code that can't be had here): a login window
 * with an ID field, a password field, Login and Exit buttons and a status line, whose action
 * events go to handleButtonPress. Its texts are in ConsoleLogin.properties beside it.
 */
package com.sun.symon.base.console.main;

import com.sun.symon.base.bootstrap.BsRMIBootstrapException;
import com.sun.symon.base.utility.UcInternationalizer;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public abstract class ConsoleLoginPanel extends JPanel {
    protected JFrame frame;
    protected int hostPort;
    protected String publicKey;
    protected JTextField loginIDTextfield = new JTextField(16);
    protected JPasswordField passwordField = new JPasswordField(16);
    protected JButton loginButt = new JButton(text("login"));
    protected JButton exitButt = new JButton(text("exit"));
    protected JLabel statusMesg = new JLabel(" ");
    protected Box statusBox;
    private final JPanel buttons = new JPanel();

    /** Puts the panel into the frame; the two flags are not used by the stand-in. */
    public ConsoleLoginPanel(JFrame frame, boolean flag1, String publicKey, boolean flag2) {
        super(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.frame = frame;
        this.publicKey = publicKey;
        frame.getContentPane().add(this);
        ActionListener press = this::handleButtonPress;
        loginIDTextfield.addActionListener(press);
        passwordField.addActionListener(press);
        loginButt.addActionListener(press);
        exitButt.addActionListener(press);
    }

    public static void setDefaultLocale(String locale) {
        Locale.setDefault(Locale.forLanguageTag(locale.replace('_', '-')));
    }

    private static String text(String name) {
        return UcInternationalizer.translateKey("base.console.main.ConsoleLogin:" + name, true);
    }

    protected void createStatusBox() {
        statusBox = Box.createHorizontalBox();
        statusBox.add(statusMesg);
        add(statusBox, BorderLayout.SOUTH);
    }

    protected void setTitle() {
        frame.setTitle(text("title"));
    }

    protected void layoutMainPanel() {
        JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
        fields.add(new JLabel(text("loginid")));
        fields.add(loginIDTextfield);
        fields.add(new JLabel(text("password")));
        fields.add(passwordField);
        add(fields, BorderLayout.NORTH);
    }

    protected void layoutButtons() {
        buttons.add(loginButt);
        add(buttons, BorderLayout.CENTER);
    }

    protected void addExitButton() {
        buttons.add(exitButt);
    }

    protected void showInvalidInfoDialog(String message) {
        JOptionPane.showMessageDialog(frame, message, text("title"), JOptionPane.ERROR_MESSAGE);
    }

    /** The host details are up: the login window closes. */
    protected void loadComplete() {
        frame.dispose();
    }

    protected abstract void handleButtonPress(ActionEvent ev);

    protected abstract void enableButtons(boolean t);

    protected abstract void handleBootException(BsRMIBootstrapException e);
}
