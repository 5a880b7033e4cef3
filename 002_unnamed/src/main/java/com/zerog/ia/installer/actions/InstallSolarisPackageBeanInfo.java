package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of InstallSolarisPackage for the designer: the JavaBeans defaults. */
public class InstallSolarisPackageBeanInfo extends SimpleBeanInfo {
}
