package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of InstallRPMPackage for the designer: the JavaBeans defaults. */
public class InstallRPMPackageBeanInfo extends SimpleBeanInfo {
}
