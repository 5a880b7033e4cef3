package unnamed;

import java.awt.BorderLayout;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;

/** A task's list of the rules of the selected piece. */
public class RulesContainer extends JPanel {
    private final DefaultListModel model = new DefaultListModel();
    private final JList list = new JList(model);

    public RulesContainer() {
        super(new BorderLayout());
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    /** Shows the rules of the piece; anything else shows none. */
    public void setObject(Object object) {
        model.clear();
        if (object instanceof InstallPiece) {
            for (Enumeration e = ((InstallPiece) object).getRules(); e.hasMoreElements();) {
                model.addElement(e.nextElement());
            }
        }
    }

    /** The rule selected in the list, or null. */
    public Rule getSelectedRule() {
        return (Rule) list.getSelectedValue();
    }
}
