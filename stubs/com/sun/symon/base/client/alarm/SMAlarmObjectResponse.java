/*
 * Stand-in for the SMC client API (outside code that can't be had here): receives each page of
 * alarms that an SMAlarmObjectRequest delivers.
 */
package com.sun.symon.base.client.alarm;

import com.sun.symon.base.client.SMRequestStatus;
import java.util.Vector;

public interface SMAlarmObjectResponse {
    void getAlarmResponse(SMRequestStatus status, Vector alarms, Object data,
                          SMAlarmIteratorAsync iterator);
}
