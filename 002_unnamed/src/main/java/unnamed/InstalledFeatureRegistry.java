package unnamed;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.VariableManager;

import java.io.File;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Which features of the product are installed: the short names the install stored in
 * CHOSEN_INSTALL_FEATURE_LIST (saved with installvariables.properties and read back by the
 * uninstaller), and where the product's uninstaller is.
 */
public class InstalledFeatureRegistry {
    private static final InstalledFeatureRegistry instance = new InstalledFeatureRegistry();

    private Vector installedShortNames = new Vector();

    public static InstalledFeatureRegistry getInstance() {
        return instance;
    }

    /** Reads the installed feature list from the variables of this run. */
    public static void load() {
        Vector names = new Vector();
        Object value = VariableManager.getInstance().getVariable("CHOSEN_INSTALL_FEATURE_LIST");
        StringTokenizer tokens = new StringTokenizer(value == null ? "" : value.toString(), ",");
        while (tokens.hasMoreTokens()) {
            String name = tokens.nextToken().trim();
            if (name.length() > 0) {
                names.addElement(name);
            }
        }
        instance.installedShortNames = names;
    }

    /** The installer's features (at any depth) whose short names are in the installed list. */
    public static Vector getInstalledBundles(Installer installer) {
        if (instance.installedShortNames.isEmpty()) {
            load();
        }
        Vector installed = new Vector();
        if (installer == null) {
            return installed;
        }
        Enumeration bundles = installer.getChildrenOfType(InstallBundle.class);
        while (bundles.hasMoreElements()) {
            InstallBundle bundle = (InstallBundle) bundles.nextElement();
            if (instance.installedShortNames.contains(bundle.getShortName())) {
                installed.addElement(bundle);
            }
        }
        return installed;
    }

    /** The path of the product's uninstaller.jar on the class path, or null. */
    public String getUninstallerPath() {
        String[] entries = System.getProperty("java.class.path", "").split(File.pathSeparator);
        for (int i = 0; i < entries.length; i++) {
            File entry = new File(entries[i]);
            if (entry.getName().equalsIgnoreCase("uninstaller.jar") && entry.isFile()) {
                return entry.getAbsolutePath();
            }
        }
        return null;
    }
}
