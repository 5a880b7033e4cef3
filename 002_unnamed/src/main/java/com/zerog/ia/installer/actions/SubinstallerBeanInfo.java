package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of Subinstaller for the designer: the JavaBeans defaults. */
public class SubinstallerBeanInfo extends SimpleBeanInfo {
}
