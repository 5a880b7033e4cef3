package unnamed;

import com.zerog.ia.installer.Installer;

/**
 * What happens to an install the user cancelled after files began to be installed: when the
 * project rolls back, what was recorded for a rollback on cancel is removed again.
 */
public class InstallCancellationHandler {
    public static void handle(Installer installer) {
        if (installer != null && installer.isRollbackEnabledProject()) {
            UninstallRecorder.getInstance().rollback(true);
        }
    }
}
