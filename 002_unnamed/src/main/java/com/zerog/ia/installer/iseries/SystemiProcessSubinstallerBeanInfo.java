package com.zerog.ia.installer.iseries;

import java.beans.SimpleBeanInfo;

/** Bean description of SystemiProcessSubinstaller for the designer: the JavaBeans defaults. */
public class SystemiProcessSubinstallerBeanInfo extends SimpleBeanInfo {
}
