package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of PlugInConsoleAction for the designer: the JavaBeans defaults. */
public class PlugInConsoleActionBeanInfo extends SimpleBeanInfo {
}
