package com.zerog.interfaces.util;

/** Where installer services write their diagnostics. */
public interface DebugLog {
    void debugOut(String message);

    void errorOut(String message);

    void log(String message);

    void logVerbose(String message);
}
