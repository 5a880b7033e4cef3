package unnamed;

import java.util.EventListener;

/**
 * A listener registered with the uninstall log (IAStatusLog.addUninstallListener).
 */
public interface UninstallLogListener extends EventListener
{
}
