/*
 * Stand-in for the console's bootstrap error (outside code that can't be had here). The reason is
 * the number that TivoliConsoleLoginPanel.handleBootException maps to a message.
 */
package com.sun.symon.base.bootstrap;

public class BsRMIBootstrapException extends Exception {
    private final int reason;

    public BsRMIBootstrapException(int reason, String message) {
        super(message);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
