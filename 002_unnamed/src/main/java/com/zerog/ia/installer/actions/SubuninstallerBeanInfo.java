package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of Subuninstaller for the designer: the JavaBeans defaults. */
public class SubuninstallerBeanInfo extends SimpleBeanInfo {
}
