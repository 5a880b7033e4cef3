package unnamed;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.LifeCycleManager;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * FEATURE_UNINSTALL_LIST: the short names of the features an uninstall removes, separated by
 * commas.
 */
public class FeatureUninstallList extends InstallVariable {
    public FeatureUninstallList() {
        super("");
        setWritable(true);
    }

    /**
     * Keeps each named feature once, and only features that are installed; names are trimmed and
     * empty ones dropped.
     */
    public void cleanup() {
        Vector installedNames = new Vector();
        if (LifeCycleManager.getInstaller() != null) {
            Vector installed = InstalledFeatureRegistry.getInstalledBundles(LifeCycleManager.getInstaller().getInstaller());
            for (int i = 0; i < installed.size(); i++) {
                installedNames.addElement(((InstallBundle) installed.elementAt(i)).getShortName());
            }
        }
        Vector kept = new Vector();
        StringTokenizer tokens = new StringTokenizer(toString(), ",");
        while (tokens.hasMoreTokens()) {
            String name = tokens.nextToken().trim();
            if (name.length() > 0 && !kept.contains(name) && (installedNames.isEmpty() || installedNames.contains(name))) {
                kept.addElement(name);
            }
        }
        StringBuffer value = new StringBuffer();
        for (int i = 0; i < kept.size(); i++) {
            value.append(i == 0 ? "" : ",").append(kept.elementAt(i));
        }
        update(value.toString());
    }
}
