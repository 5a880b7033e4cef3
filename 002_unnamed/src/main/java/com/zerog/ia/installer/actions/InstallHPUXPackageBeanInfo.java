package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of InstallHPUXPackage for the designer: the JavaBeans defaults. */
public class InstallHPUXPackageBeanInfo extends SimpleBeanInfo {
}
