package com.zerog.ui.gui.swing;

import javax.swing.JPanel;

/** Named by unnamed.ActionOptimizer, which keeps its class file in built installers; nothing here uses its members. */
public class VariableSearchResultTreePanel extends JPanel {
}
