package com.zerog.ia.installer.actions;

/** Named by unnamed.ActionOptimizer, which keeps its class file in built installers; nothing here uses its members. */
public abstract class MoveFolderAction extends AbstractFileOperations {
}
