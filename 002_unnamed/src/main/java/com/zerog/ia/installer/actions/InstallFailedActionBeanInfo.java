package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of InstallFailedAction for the designer: the JavaBeans defaults. */
public class InstallFailedActionBeanInfo extends SimpleBeanInfo {
}
