package com.zerog.ia.installer.iseries;

import java.beans.SimpleBeanInfo;

/** Bean description of InstallIFSAction for the designer: the JavaBeans defaults. */
public class InstallIFSActionBeanInfo extends SimpleBeanInfo {
}
