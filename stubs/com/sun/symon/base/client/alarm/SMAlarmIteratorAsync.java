/*
 * Stand-in for the SMC client API (outside code that can't be had here): delivers the pages of an
 * alarm request on its own non-daemon thread. getNextAlarms, called while a page is delivered, asks
 * for the next page; a delivery that asks for none ends it.
 */
package com.sun.symon.base.client.alarm;

import com.sun.symon.base.client.SMAPIException;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.SMRequestStatus;
import java.util.Vector;

public class SMAlarmIteratorAsync {
    private final SMRawDataRequest rawRequest;
    private final String[] request;
    private final SMAlarmObjectResponse response;
    private final Object data;
    private boolean more;

    SMAlarmIteratorAsync(SMRawDataRequest rawRequest, String[] request,
                         SMAlarmObjectResponse response, Object data) {
        this.rawRequest = rawRequest;
        this.request = request;
        this.response = response;
        this.data = data;
    }

    void start() {
        Thread delivery = new Thread(this::deliver, "alarm-delivery");
        delivery.setDaemon(false);
        delivery.start();
    }

    public synchronized void getNextAlarms() {
        more = true;
    }

    private synchronized boolean takeNext() {
        boolean next = more;
        more = false;
        return next;
    }

    private void deliver() {
        int page = 0;
        do {
            request[1] = Integer.toString(page++);
            Vector<SMAlarmObjectData> alarms = new Vector<>();
            try {
                for (String line : rawRequest.request(request)) {
                    alarms.add(new SMAlarmObjectData(line));
                }
            } catch (SMAPIException e) {
                System.err.println(e.getMessage());
                return;
            }
            response.getAlarmResponse(new SMRequestStatus(), alarms, data, this);
        } while (takeNext());
    }
}
