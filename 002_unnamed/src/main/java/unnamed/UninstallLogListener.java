package unnamed;

import java.util.EventListener;

/**
 * A listener registered with the uninstall log (IAStatusLog.addUninstallListener).
 */
public interface UninstallLogListener extends EventListener
{
    void categoryStarted( UninstallEvent event );

    void categoryPercentDone( UninstallEvent event );

    void displayTextChanged( UninstallEvent event );

    void productUninstalled( UninstallEvent event );

    void exceptionOccurred( UninstallEvent event );

    void uninstallerExited( UninstallEvent event );
}
