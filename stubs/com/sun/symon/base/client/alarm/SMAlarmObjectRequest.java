/*
 * Stand-in for the SMC client API (outside code that can't be had here): asks the SMC server
 * stand-in for the alarms that pass the filters, and delivers them page by page to the response on
 * a thread of their own. A filter is null or empty for none, "{a} {b}" or plain words. The server
 * stand-in keeps no managed-object URLs, so moURLFilter is not sent.
 */
package com.sun.symon.base.client.alarm;

import com.sun.symon.base.client.SMRawDataRequest;

public class SMAlarmObjectRequest {
    private final SMRawDataRequest rawRequest;

    public SMAlarmObjectRequest(SMRawDataRequest rawRequest, Object context) {
        this.rawRequest = rawRequest;
    }

    /** The alarms of the hosts in hostFilter. */
    public void getAlarms(String context, String hostFilter, String moURLFilter,
                          String severityFilter, String stateFilter, String ackFilter,
                          String typeFilter, String ruleIdFilter, String alarmIdFilter,
                          SMAlarmObjectResponse response, Object data) {
        new SMAlarmIteratorAsync(rawRequest, new String[] {"ALARMS", "0", null, hostFilter,
            severityFilter, stateFilter, ackFilter, typeFilter, ruleIdFilter, alarmIdFilter},
            response, data).start();
    }

    /** The alarms of the domain in domainFilter. */
    public void getAlarms(String context, String domainFilter,
                          String severityFilter, String stateFilter, String ackFilter,
                          String typeFilter, String ruleIdFilter, String alarmIdFilter,
                          SMAlarmObjectResponse response, Object data) {
        new SMAlarmIteratorAsync(rawRequest, new String[] {"ALARMS", "0", domainFilter, null,
            severityFilter, stateFilter, ackFilter, typeFilter, ruleIdFilter, alarmIdFilter},
            response, data).start();
    }
}
