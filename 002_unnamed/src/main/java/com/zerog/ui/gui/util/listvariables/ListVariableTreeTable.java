package com.zerog.ui.gui.util.listvariables;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeSelectionModel;

/** Named by unnamed.ActionOptimizer, which keeps its class files (nested ones too) in built installers; nothing here uses their members. */
public class ListVariableTreeTable extends JTable {

    public static class ListVariableTreeTableCellRenderer extends JTree {
    }

    public static class TreeTableCellEditor extends AbstractCellEditor {
    }

    public static class ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel {
    }
}
