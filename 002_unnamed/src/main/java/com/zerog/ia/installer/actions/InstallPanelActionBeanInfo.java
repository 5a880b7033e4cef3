package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of InstallPanelAction for the designer: the JavaBeans defaults. */
public class InstallPanelActionBeanInfo extends SimpleBeanInfo {
}
