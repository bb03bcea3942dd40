/*
 * Stand-in for the SMC client API (outside code that can't be had here): the error of a request.
 * Reason 1: the server refused the user or password; 3: the server can't be reached or its host is
 * unknown; any other reason is the one the SMC server stand-in (stubs/SMCServer.java) answers.
 */
package com.sun.symon.base.client;

public class SMAPIException extends Exception {
    private final int reasonCode;

    public SMAPIException(int reasonCode, String message) {
        super(message);
        this.reasonCode = reasonCode;
    }

    public int getReasonCode() {
        return reasonCode;
    }
}
