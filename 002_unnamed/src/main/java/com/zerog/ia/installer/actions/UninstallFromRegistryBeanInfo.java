package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of UninstallFromRegistry for the designer: the JavaBeans defaults. */
public class UninstallFromRegistryBeanInfo extends SimpleBeanInfo {
}
