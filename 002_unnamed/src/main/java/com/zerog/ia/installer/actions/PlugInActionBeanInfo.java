package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of PlugInAction for the designer: the JavaBeans defaults. */
public class PlugInActionBeanInfo extends SimpleBeanInfo {
}
