package unnamed;

/**
 * Told about an option a project being opened is set up with (e.g. "MsiBuildEnabled"); it may
 * ask the user and cancel the opening.
 */
public interface ProjectOpenOptionHandler {

    void handleOption(String key);

    boolean isCancelled();

    String getCancelMessage();
}
