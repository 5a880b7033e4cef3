package unnamed;

import com.zerog.ia.installer.Installer;
import com.zerog.util.ZGSys;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * Keeps a second installer of the same product from running at the same time: the first one holds
 * a lock on a file named by the product ID in the temporary directory until it exits.
 */
public class MultipleLaunchChecker {
    private static FileLock heldLock;

    private final String productId;
    private final Installer installer;

    public MultipleLaunchChecker(String productId, Installer installer) {
        this.productId = productId;
        this.installer = installer;
    }

    File getLockFile() {
        String name = productId.replaceAll("[^A-Za-z0-9_.-]", "_");
        return new File(System.getProperty("java.io.tmpdir"), "." + name + ".installer.lock");
    }

    /**
     * True when another installer of the product holds the lock; otherwise this installer takes
     * it and keeps it until the JVM exits.
     */
    public boolean isAlreadyLaunched() {
        synchronized (MultipleLaunchChecker.class) {
            if (heldLock != null) {
                return false;
            }
            try {
                RandomAccessFile file = new RandomAccessFile(getLockFile(), "rw");
                FileLock lock = file.getChannel().tryLock();
                if (lock == null) {
                    file.close();
                    return true;
                }
                heldLock = lock;
                getLockFile().deleteOnExit();
                return false;
            } catch (IOException e) {
                // without a usable lock file the check cannot tell, so the install goes on
                return false;
            }
        }
    }

    /** Tells the user another installer of the product is running, and exits. */
    public void handleAlreadyLaunched() {
        String name = installer == null ? productId : installer.getInstallerName();
        String message = "Another installer of " + name + " is already running. This installer will exit.";
        ZGSys.err.println(message);
        if (InstallerModeController.isGuiMode() && !java.awt.GraphicsEnvironment.isHeadless()) {
            javax.swing.JOptionPane.showMessageDialog(null, message, name, javax.swing.JOptionPane.WARNING_MESSAGE);
        }
        System.exit(1000);
    }
}
