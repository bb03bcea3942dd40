/*
 * Stand-in for the SMC client API (outside code that can't be had here): logs in to the SMC server
 * stand-in (stubs/SMCServer.java) over TCP. The public key is not used by the stand-in.
 */
package com.sun.symon.base.client;

import java.io.IOException;
import java.net.Socket;

public class SMLogin {
    private SMRawDataRequest rawRequest;

    public void connect(String host, int port, String user, String password, String publicKey)
            throws SMAPIException {
        try {
            rawRequest = new SMRawDataRequest(new Socket(host, port));
        } catch (IOException e) {
            throw new SMAPIException(3, e.toString());
        }
        rawRequest.request("LOGIN", user, password);
    }

    public SMRawDataRequest getRawDataRequest() {
        return rawRequest;
    }
}
