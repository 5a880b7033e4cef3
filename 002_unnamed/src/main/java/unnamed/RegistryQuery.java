package unnamed;

import java.util.StringTokenizer;
import java.util.Vector;

import com.zerog.util.ZGUtil;

/**
 * Read-only questions to the Windows registry. Other systems have no registry: no key exists there
 * and there is no shell to tell of a changed file association.
 */
public class RegistryQuery {

    /** Whether the key (a "\"-separated path from its root key) can be opened for reading. */
    public static boolean keyExists(String keyPath) {
        if (!ZGUtil.WIN32 || keyPath == null) {
            return false;
        }
        StringTokenizer tokens = new StringTokenizer(keyPath, "\\");
        Vector parts = new Vector();
        while (tokens.hasMoreTokens()) {
            parts.addElement(tokens.nextToken());
        }
        String[] path = new String[parts.size()];
        parts.copyInto(path);
        try {
            RegKeyFactory.closeKey(RegKeyFactory.openKey(path, new RegKeyAccess[] {RegKeyAccess.READ}));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Tells the Windows shell that a file association changed (SHChangeNotify). Without the
     * Windows native library there is nobody to tell, and false is returned.
     */
    public static boolean notifyAssociationChanged(int flags, String progID) {
        return false;
    }
}
