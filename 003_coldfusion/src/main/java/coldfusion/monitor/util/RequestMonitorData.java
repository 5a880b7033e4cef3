package coldfusion.monitor.util;

import coldfusion.monitor.memory.MemoryTrackerProxy;

/** Stand-in for the server monitor's per-request data: no request is monitored here. */
public class RequestMonitorData {
    public static RequestMonitorData getCurrent() {
        return null;
    }

    public MemoryTrackerProxy getRequestMTProxy() {
        return null;
    }

    public void removeVariableStat(String name, int scope) {
    }
}
