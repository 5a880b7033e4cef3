package com.zerog.ia.installer.util;

/** Where in the install or uninstall an action may run. */
public enum AvailabilityType {
    PREINSTALL, INSTALL, POSTINSTALL, PREUNINSTALL, UNINSTALL, POSTUNINSTALL
}
