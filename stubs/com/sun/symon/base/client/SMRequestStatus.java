/*
 * Stand-in for the SMC client API (outside code that can't be had here): the status handed with
 * each delivered page of alarms. The stand-in delivers only pages that the server answered.
 */
package com.sun.symon.base.client;

public class SMRequestStatus {
}
