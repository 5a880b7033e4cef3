package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of PlugInPanelAction for the designer: the JavaBeans defaults. */
public class PlugInPanelActionBeanInfo extends SimpleBeanInfo {
}
