/*
 * Stand-in for the licence client library of another product (no registry serves it): the
 * connection to the licence server that keeps a checked-out licence alive.
 */
package com.macrovision.flexlm;

public interface Heartbeat {
    void setHeartbeatInterval(int seconds) throws FlexlmException;

    /** Sends one heartbeat; returns the number of heartbeats missed in a row. */
    int sendHeartbeat() throws FlexlmException;
}
