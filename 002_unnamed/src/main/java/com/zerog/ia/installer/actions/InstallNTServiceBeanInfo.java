package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of InstallNTService for the designer: the JavaBeans defaults. */
public class InstallNTServiceBeanInfo extends SimpleBeanInfo {
}
