package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;

/** Named by unnamed.ActionOptimizer, which keeps its class file in built installers; nothing here uses its members. */
public abstract class PlugInAction extends Action {
}
