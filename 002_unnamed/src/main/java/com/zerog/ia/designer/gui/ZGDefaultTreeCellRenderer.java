package com.zerog.ia.designer.gui;

import javax.swing.tree.DefaultTreeCellRenderer;

/** The cell renderer of the designer's trees; the designer sets its font. */
public class ZGDefaultTreeCellRenderer extends DefaultTreeCellRenderer {
}
