package com.zerog.ia.api.pub;

import com.zerog.ia.installer.Installer;

import unnamed.FlexeraInstallerAccessImpl;
import unnamed.FlexeraSystemUtilAccessImpl;
import unnamed.RuleProxyResources;
import unnamed.RuleProxyServices;

/**
 * What a panel of the wizard gets handed when it is set up: the installer and the services,
 * resources, system and installer access of custom code.
 */
public class CustomCodePanelProxy {
    private final Installer installer;
    private final RuleProxyServices services;
    private final RuleProxyResources resources;
    private final FlexeraSystemUtilAccessImpl system;
    private final FlexeraInstallerAccessImpl installerAccess;

    public CustomCodePanelProxy(Installer installer, RuleProxyServices services, RuleProxyResources resources,
            FlexeraSystemUtilAccessImpl system, FlexeraInstallerAccessImpl installerAccess) {
        this.installer = installer;
        this.services = services;
        this.resources = resources;
        this.system = system;
        this.installerAccess = installerAccess;
    }

    public Installer getInstaller() {
        return installer;
    }
}
