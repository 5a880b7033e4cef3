package com.zerog.ui.gui.util.listvariables;

/** Named by unnamed.ActionOptimizer, which keeps its class file in built installers; nothing here uses its members. */
public class ListVariableTreeTableModel {
}
