package com.zerog.ui.gui.util.listvariables;

import javax.swing.JDialog;

/** Named by unnamed.ActionOptimizer, which keeps its class file in built installers; nothing here uses its members. */
public class ListVariableDialog extends JDialog {
}
