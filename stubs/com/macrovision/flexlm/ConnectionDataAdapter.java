/*
 * Stand-in for the licence client library of another product (no registry serves it): callbacks
 * of a server connection, overridden by the caller.
 */
package com.macrovision.flexlm;

public class ConnectionDataAdapter {
    public void initHeartbeat(Heartbeat hb) throws FlexlmException {
    }
}
