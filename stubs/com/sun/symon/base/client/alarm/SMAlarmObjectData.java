/*
 * Stand-in for the SMC client API (outside code that can't be had here): one alarm, a line of the
 * SMC server stand-in's alarm file: id|domain|host|severity|state|ack|type|rule id|open time|
 * close time|short text, the times in epoch seconds.
 */
package com.sun.symon.base.client.alarm;

public class SMAlarmObjectData {
    private final String[] field;

    SMAlarmObjectData(String line) {
        field = line.split("\\|", 11);
    }

    public String getHost() {
        return field[2];
    }

    public String getSeverity() {
        return field[3];
    }

    public String getAlarmState() {
        return field[4];
    }

    public String getAlarmRuleId() {
        return field[7];
    }

    public long getOpenTimestamp() {
        return Long.parseLong(field[8].trim());
    }

    public long getCloseTimestamp() {
        return Long.parseLong(field[9].trim());
    }

    public String getAlarmShortText() {
        return field[10];
    }
}
