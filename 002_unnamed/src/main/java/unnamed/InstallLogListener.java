package unnamed;

import java.util.EventListener;

/**
 * Hears the events of the install log (IAStatusLog.addInstallListener).
 */
public interface InstallLogListener extends EventListener
{
    void logEventOccurred( InstallLogEvent event );
}
