package com.zerog.ia.installer.util;

import java.util.Vector;

/**
 * What the designer's merge module customizer edits on an action that runs a sub-installer.
 */
public interface SubinstallerPackageCustomizee {
    Vector getOutboundVariables();

    boolean getUsesInstallTimeSubInstaller();

    String getInstallTimeSubInstallerPath();

    boolean getInheritsParentInstallDir();

    boolean getShowIndeterminateDialog();
}
