package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of InstallConsoleAction for the designer: the JavaBeans defaults. */
public class InstallConsoleActionBeanInfo extends SimpleBeanInfo {
}
