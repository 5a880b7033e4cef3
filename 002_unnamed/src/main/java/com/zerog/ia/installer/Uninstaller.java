package com.zerog.ia.installer;

import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGSys;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import unnamed.FlexeraLog;
import unnamed.IProductDescriptor;
import unnamed.InstallerModeController;
import unnamed.RegistryManager;
import unnamed.UninstallEvent;
import unnamed.UninstallLogListener;
import unnamed.UninstallRegistryException;

/**
 * The state of an uninstaller run: what uninstaller.properties says about the installed product
 * (its ID, version, install folder and languages), the product's entry in the product registry,
 * the objects the uninstall actions remove, the paths that could not be removed, and the
 * listeners told about progress, errors and the exit.
 */
public class Uninstaller {
    private static Uninstaller instance;

    /** The product an uninstaller removes, as its properties and the product registry describe it. */
    public static class UninstallDescriptorList {
        private String productID = "";
        private String version = "";
        private IProductDescriptor product;
        private boolean fullUninstall = true;

        public String getProductID() {
            return productID;
        }

        public String getVersion() {
            return version;
        }

        public IProductDescriptor getProduct() {
            return product;
        }

        /** Whether the whole product is removed (not only chosen features). */
        public boolean isFullUninstall() {
            return fullUninstall;
        }

        public void setFullUninstall(boolean fullUninstall) {
            this.fullUninstall = fullUninstall;
        }

        /**
         * Finds the product again in the product registry just loaded; an unreadable registry
         * is an error.
         */
        public void registriesHaveBeenReloaded() throws UninstallRegistryException {
            Enumeration products = RegistryManager.getInstance().getProducts();
            if (products == null) {
                throw new UninstallRegistryException("The product registry " + RegistryManager.getInstance().getCurrentFile() + " could not be read.");
            }
            product = null;
            String installDir = com.zerog.ia.installer.util.VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$");
            while (products.hasMoreElements()) {
                Object o = products.nextElement();
                // of several installs of the product, the one in this uninstaller's install folder
                if (o instanceof IProductDescriptor && ((IProductDescriptor) o).getUuid() != null
                        && ((IProductDescriptor) o).getUuid().toString().equalsIgnoreCase(productID)
                        && (product == null || !installDir.equals(product.getInstallationPath()))) {
                    product = (IProductDescriptor) o;
                }
            }
        }
    }

    private final UninstallDescriptorList descriptorList = new UninstallDescriptorList();
    private final Vector installerObjects = new Vector();
    private final Vector launcherWrappers = new Vector();
    private final Vector unremovablePaths = new Vector();
    private final Vector listeners = new Vector();
    private Properties properties = new Properties();
    private Locale locale = Locale.getDefault();
    private boolean asksUserAboutRestart;
    private boolean neverRestarts;
    private boolean uninstallPhaseReached;

    public static synchronized Uninstaller getInstance() {
        if (instance == null) {
            instance = new Uninstaller();
        }
        return instance;
    }

    /** Takes in the uninstaller's properties (written by the Install Uninstaller action). */
    public void processUninstallerProperties(Properties props) {
        properties = props == null ? new Properties() : props;
        descriptorList.productID = properties.getProperty("product_id", "");
        descriptorList.version = properties.getProperty("version", "");
        String localeId = properties.getProperty("locale", properties.getProperty("defaultlocale"));
        if (localeId != null && localeId.length() > 0) {
            locale = ZGUtil.makeLocaleFromLocaleId(localeId);
        }
        asksUserAboutRestart = Boolean.valueOf(properties.getProperty("asksUserAboutRestart", "false")).booleanValue();
        neverRestarts = Boolean.valueOf(properties.getProperty("neverRestarts", "false")).booleanValue();
    }

    public Properties getUninstallerProperties() {
        return properties;
    }

    public UninstallDescriptorList getUninstallDescriptorList() {
        return descriptorList;
    }

    public Locale getLocale() {
        return locale;
    }

    public boolean getAsksUserAboutRestart() {
        return asksUserAboutRestart && !neverRestarts;
    }

    /** The installer (script) of the product being removed. */
    public Installer getInstaller() {
        return LifeCycleManager.getInstaller() == null ? null : LifeCycleManager.getInstaller().getInstaller();
    }

    /** The folder of uninstaller.jar: from the class path, else the working directory. */
    public File getUninstallerJarDirectory() {
        String path = ZGUtil.findInZips("com/zerog/ia/installer/Uninstaller.class");
        if (path != null) {
            File jar = new File(path);
            if (jar.isFile()) {
                return jar.getAbsoluteFile().getParentFile();
            }
        }
        String[] entries = System.getProperty("java.class.path", "").split(File.pathSeparator);
        for (int i = 0; i < entries.length; i++) {
            File entry = new File(entries[i]);
            if (entry.getName().equalsIgnoreCase("uninstaller.jar")) {
                return entry.getAbsoluteFile().getParentFile();
            }
        }
        return new File(System.getProperty("user.dir"));
    }

    /** The folder of the uninstaller's launcher: the folder of its jar. */
    public String getUninstallerExeDirectory() {
        return getUninstallerJarDirectory().getPath();
    }

    /** Objects the uninstall actions remove besides the logged files (file associations, ...). */
    public Vector getInstallerObjects() {
        return installerObjects;
    }

    /** Launcher wrappers the uninstaller removes with the launchers. */
    public Vector getLauncherWrappers() {
        return launcherWrappers;
    }

    public void addUnremovablePath(String path) {
        if (path != null && !unremovablePaths.contains(path)) {
            unremovablePaths.addElement(path);
        }
    }

    /**
     * The files and folders the uninstall could not remove (removed at exit or after a restart).
     *
     * @throws FileNotFoundException when the uninstaller's own folder is gone, so there is nothing
     *         left to clean up there
     */
    public String[] getUnremovablePaths() throws FileNotFoundException {
        if (!getUninstallerJarDirectory().isDirectory()) {
            throw new FileNotFoundException(getUninstallerJarDirectory().getPath());
        }
        return getUnremovablePathList();
    }

    private String[] getUnremovablePathList() {
        String[] paths = new String[unremovablePaths.size()];
        unremovablePaths.copyInto(paths);
        return paths;
    }

    /**
     * One line for each path the uninstall could not remove: "Unable to remove folder:" or
     * "Unable to remove file:", a space and the path.
     */
    public String[] getResultArray() {
        String[] paths = getUnremovablePathList();
        String[] lines = new String[paths.length];
        for (int i = 0; i < paths.length; i++) {
            String key = new File(paths[i]).isDirectory() ? "UninstallMgr.UnableFolder" : "UninstallMgr.UnableFile";
            lines[i] = IAResourceBundle.getValue(key) + " " + paths[i];
        }
        return lines;
    }

    public boolean getUninstallPhaseReached() {
        return uninstallPhaseReached;
    }

    public void setUninstallPhaseReached(boolean reached) {
        uninstallPhaseReached = reached;
    }

    /**
     * The path in an uninstall result line: the text after the "Unable to remove folder" prefix
     * and its separator.
     */
    public static String getPathFromResultString(String resultLine) {
        String prefix = IAResourceBundle.getValue("UninstallMgr.UnableFolder");
        if (resultLine.startsWith(prefix)) {
            return resultLine.substring(Math.min(resultLine.length(), prefix.length() + 1)).trim();
        }
        return resultLine.trim();
    }

    public void addUninstallListener(UninstallLogListener listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void removeUninstallListener(UninstallLogListener listener) {
        listeners.removeElement(listener);
    }

    /** Shows the error (a dialog in GUI mode, the console otherwise) and tells the listeners. */
    public void showExceptionDialog(Exception e) {
        FlexeraLog.logError("Uninstaller: " + e);
        String message = e.getMessage() == null ? e.toString() : e.getMessage();
        if (InstallerModeController.isGuiMode() && !java.awt.GraphicsEnvironment.isHeadless()) {
            javax.swing.JOptionPane.showMessageDialog(null, message, "Uninstall", javax.swing.JOptionPane.ERROR_MESSAGE);
        } else {
            ZGSys.err.println(message);
        }
        UninstallEvent event = new UninstallEvent(this, null, 0, message, e, 0, false);
        Vector targets = (Vector) listeners.clone();
        for (int i = 0; i < targets.size(); i++) {
            ((UninstallLogListener) targets.elementAt(i)).exceptionOccurred(event);
        }
    }

    /** Ends the uninstaller run: the listeners (the life cycle) shut down with the exit code. */
    public void exit(int exitCode) {
        UninstallEvent event = new UninstallEvent(this, null, 100, null, null, exitCode, false);
        Vector targets = (Vector) listeners.clone();
        for (int i = 0; i < targets.size(); i++) {
            ((UninstallLogListener) targets.elementAt(i)).uninstallerExited(event);
        }
        if (targets.isEmpty()) {
            System.exit(exitCode);
        }
    }
}
