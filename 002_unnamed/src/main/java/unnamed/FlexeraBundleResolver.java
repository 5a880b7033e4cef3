package unnamed;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.VariableFacade;

/**
 * Finds the features a repair must install again: those named (by short name) in
 * $CHOSEN_INSTALL_FEATURE_LIST$, the list the earlier install recorded.
 */
public class FlexeraBundleResolver {
    private static final Vector resolvedNames = new Vector();

    /** Reads the feature list recorded by the earlier install. */
    public static synchronized void resolve() {
        resolvedNames.removeAllElements();
        Object list = VariableFacade.getInstance().getVariable("CHOSEN_INSTALL_FEATURE_LIST");
        if (list == null) {
            return;
        }
        StringTokenizer tokens = new StringTokenizer(list.toString(), ",");
        while (tokens.hasMoreTokens()) {
            String name = tokens.nextToken().trim();
            if (name.length() > 0) {
                resolvedNames.addElement(name);
            }
        }
    }

    /** The installer's features that resolve() found, in project order. */
    public static synchronized Enumeration getResolvedBundles(Installer installer) {
        Vector bundles = new Vector();
        if (installer != null) {
            Vector all = installer.getChildrenOfTypeVector(InstallBundle.class);
            for (int i = 0; i < all.size(); i++) {
                InstallBundle bundle = (InstallBundle) all.elementAt(i);
                if (resolvedNames.contains(bundle.getShortName())) {
                    bundles.addElement(bundle);
                }
            }
        }
        return bundles.elements();
    }
}
