package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of HTMLPanelAction for the designer: the JavaBeans defaults. */
public class HTMLPanelActionBeanInfo extends SimpleBeanInfo {
}
