package com.zerog.ia.installer.uninstall;

/** Named by unnamed.ActionOptimizer, which keeps its class file in built installers; nothing here uses its members. */
public interface UninstallHost {
}
