package coldfusion.monitor.event;

/** Stand-in for the server monitor's event feed: function start and end events go nowhere here. */
public final class RequestMonitorEventProcessor {
    private RequestMonitorEventProcessor() {
    }

    public static void onFunctionStart(String name, Object parent, Object args) {
    }

    public static void onFunctionEnd(String name, Object parent, Object args) {
    }
}
