package com.zerog.ia.installer.actions;

/** The uninstall step of the merge modules the install ran. */
public class ExecuteUninstallCategoryMergeModules extends ExecuteUninstallAction {
}
