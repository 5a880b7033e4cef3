package unnamed;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallPanelAction;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Fills the step labels the install frame shows (decoration type 2) from the project's panels:
 * each panel that shows its own label (label option 2) gives its title at its label index, the
 * install progress gets its own step. Panels inside action groups count too.
 */
public class LabelPopulator {

    public static void populateInstallLabels(Installer installer) {
        TreeMap labels = new TreeMap();
        collect(installer.getPreInstallActions(), labels);
        if (!labels.containsKey(Integer.valueOf(installer.getInstallProgressLabelIndex()))) {
            labels.put(Integer.valueOf(installer.getInstallProgressLabelIndex()), "Installing...");
        }
        collect(installer.getPostInstallActions(), labels);
        installer.setInstallLabels(values(labels));
        installer.setInstallLabelsOrder(order(labels));
    }

    public static void populateUninstallLabels(Installer installer) {
        TreeMap labels = new TreeMap();
        collect(installer.getPreUninstallActions(), labels);
        collect(installer.getPostUninstallActions(), labels);
        installer.setUnInstallLabels(values(labels));
        installer.setUninstallLabelsOrder(order(labels));
    }

    private static void collect(Vector actions, TreeMap labels) {
        if (actions == null) {
            return;
        }
        for (Iterator it = actions.iterator(); it.hasNext();) {
            InstallPiece piece = (InstallPiece) it.next();
            if (piece instanceof InstallPanelAction) {
                InstallPanelAction panel = (InstallPanelAction) piece;
                Integer index = Integer.valueOf(panel.getLabelIndex());
                if (panel.getLabelOption() == 2 && !labels.containsKey(index)) {
                    labels.put(index, panel.getTitle());
                }
            }
            collect(piece.getVisualChildrenVector(), labels);
        }
    }

    /** The labels in index order. */
    private static Vector values(TreeMap labels) {
        return new Vector(labels.values());
    }

    /** The positions of the labels ("0", "1", ...), in the order they are shown. */
    private static Vector order(TreeMap labels) {
        Vector order = new Vector();
        for (int i = 0; i < labels.size(); i++) {
            order.addElement("" + i);
        }
        return order;
    }
}
