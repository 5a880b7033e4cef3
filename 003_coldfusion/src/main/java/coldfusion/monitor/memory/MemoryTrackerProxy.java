package coldfusion.monitor.memory;

/** Stand-in for the server monitor's memory tracker: nothing is tracked here. */
public class MemoryTrackerProxy {
    public void onAddObject(Object o) {
    }

    public void onRemoveObject(Object o) {
    }
}
