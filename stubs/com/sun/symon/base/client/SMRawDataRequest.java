/*
 * Stand-in for the SMC client API (outside code that can't be had here): the logged-in connection
 * to the SMC server stand-in (stubs/SMCServer.java). A request is one line of tab-separated fields;
 * the answer is its data lines up to END, or one line "ERR reason text".
 */
package com.sun.symon.base.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public class SMRawDataRequest {
    private final BufferedReader in;
    private final PrintWriter out;

    SMRawDataRequest(Socket socket) throws IOException {
        in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        out = new PrintWriter(socket.getOutputStream(), true);
    }

    /** Sends the fields (null as empty) and returns the data lines of the answer. */
    public synchronized Vector<String> request(String... fields) throws SMAPIException {
        StringBuilder line = new StringBuilder();
        for (String field : fields) {
            line.append(field == null ? "" : field).append('\t');
        }
        out.println(line);
        Vector<String> lines = new Vector<>();
        try {
            for (String answer; (answer = in.readLine()) != null; lines.add(answer)) {
                if (answer.equals("END")) {
                    return lines;
                }
                if (answer.startsWith("ERR ")) {
                    String[] error = answer.split(" ", 3);
                    throw new SMAPIException(Integer.parseInt(error[1]), error[2]);
                }
            }
        } catch (IOException e) {
            throw new SMAPIException(3, e.toString());
        }
        throw new SMAPIException(3, "the server closed the connection");
    }
}
