package com.flexera.ia.vapp.datastructures;

import java.beans.SimpleBeanInfo;

/** Bean description of ApplicationInstaller for the designer: the JavaBeans defaults. */
public class ApplicationInstallerBeanInfo extends SimpleBeanInfo {
}
