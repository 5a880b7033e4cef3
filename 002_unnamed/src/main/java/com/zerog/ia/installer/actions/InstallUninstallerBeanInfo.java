package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of InstallUninstaller for the designer: the JavaBeans defaults. */
public class InstallUninstallerBeanInfo extends SimpleBeanInfo {
}
