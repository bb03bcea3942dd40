/*
 * Stand-in for the console's host details bean (outside code that can't be had here): logs in to
 * the SMC server stand-in (stubs/SMCServer.java), reports each step as a property change and opens
 * a window listing the detail host's alarms as the server returned them. Closing that window calls
 * the exit action.
 */
package com.sun.symon.apps.details;

import com.sun.symon.base.bootstrap.BsRMIBootstrapException;
import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMLogin;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class HostdetailsBean {
    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
    private boolean initialized;
    private String host;
    private int port;
    private String detailHost;
    private String user;
    private String password;
    private String publicKey;
    private Object exitTarget;
    private String exitMethod;
    private Object[] exitArgs;

    public void init(String host, int port, String detailHost, String user, String password,
                     String publicKey) {
        this.host = host;
        this.port = port;
        this.detailHost = detailHost;
        this.user = user;
        this.password = password;
        this.publicKey = publicKey;
        initialized = true;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }

    public void setExitAction(Object target, String methodName, Object[] args) {
        exitTarget = target;
        exitMethod = methodName;
        exitArgs = args;
    }

    public void doLaunchHostdetails() {
        if (!initialized) {
            throw new IllegalStateException("init was not called");
        }
        SMLogin login = new SMLogin();
        try {
            login.connect(host, port, user, password, publicKey);
        } catch (SMAPIException e) {
            int reason = e.getReasonCode() == 3 ? 2 : "unknown user".equals(e.getMessage()) ? 15 : 16;
            listeners.firePropertyChange("HostdetailsError", null,
                new BsRMIBootstrapException(reason, e.getMessage()));
            return;
        }
        listeners.firePropertyChange("HostdetailsStatus", null, "STATUS_CONNECTION_OK");
        listeners.firePropertyChange("HostdetailsStatus", null, "STATUS_AUTHENTICATION_OK");
        Vector<String> alarms;
        try {
            alarms = login.getRawDataRequest().request("HOST", detailHost);
        } catch (SMAPIException e) {
            listeners.firePropertyChange("HostdetailsError", null,
                e.getReasonCode() == 2 ? "ERROR_NO_TARGET" : e);
            return;
        }
        JFrame window = new JFrame(detailHost);
        window.getContentPane().add(new JScrollPane(new JList<>(alarms)));
        window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        window.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                try {
                    exitTarget.getClass().getMethod(exitMethod, Arrays.stream(exitArgs)
                        .map(Object::getClass).toArray(Class[]::new)).invoke(exitTarget, exitArgs);
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            }
        });
        window.pack();
        window.setVisible(true);
        listeners.firePropertyChange("HostdetailsStatus", null, "STATUS_STARTUP_OK");
    }
}
