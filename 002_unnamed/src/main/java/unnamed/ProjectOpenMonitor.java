package unnamed;

/**
 * Told about events while a project file is opened (e.g. "MacBinarySet" when it holds MacBinary
 * files); it may ask the user and request that the opening be cancelled.
 */
public interface ProjectOpenMonitor {

    void onAction(String eventName);

    boolean isCancelRequested();

    String getCancelMessage();
}
