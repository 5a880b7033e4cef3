package com.zerog.ia.designer.customizers;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import com.zerog.ia.designer.DesignerHost;
import com.zerog.ia.designer.TaskCustomizer;
import com.zerog.ia.designer.gui.zgbutton.ZGTaskButton;

/**
 * The expressions (of rules) and the file extensions the designer has collected for the project;
 * both lists are emptied when another project is opened.
 */
public class TManageExpressions extends TaskCustomizer {

    /** A titled list of entries. */
    public static class EntryList extends JScrollPane {
        private final DefaultListModel entries = new DefaultListModel();

        public EntryList(String title) {
            setViewportView(new JList(entries));
            setBorder(BorderFactory.createTitledBorder(title));
        }

        public void add(String entry) {
            if (!entries.contains(entry)) {
                entries.addElement(entry);
            }
        }

        public void reset() {
            entries.clear();
        }
    }

    private final EntryList expressions = new EntryList("Expressions");
    private final EntryList fileExtensions = new EntryList("File extensions");

    public TManageExpressions(ZGTaskButton taskButton, DesignerHost host) {
        super(taskButton, host);
    }

    public void createUI() {
        add(expressions, 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(cUpperTopPad, cLeftPad, cUpperBottomPad, cRightPad),
                GridBagConstraints.CENTER, 1.0, 1.0);
        add(fileExtensions, 0, 1, 1, 1, GridBagConstraints.BOTH, new Insets(cLowerTopPad, cLeftPad, cLowerBottomPad, cRightPad),
                GridBagConstraints.CENTER, 1.0, 1.0);
    }

    public EntryList getManageExpressionsContainer() {
        return expressions;
    }

    public EntryList getFileExtensionContainer() {
        return fileExtensions;
    }
}
