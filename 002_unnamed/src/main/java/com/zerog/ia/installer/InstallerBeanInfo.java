package com.zerog.ia.installer;

import java.beans.SimpleBeanInfo;

/** Bean description of Installer for the designer: the JavaBeans defaults. */
public class InstallerBeanInfo extends SimpleBeanInfo {
}
