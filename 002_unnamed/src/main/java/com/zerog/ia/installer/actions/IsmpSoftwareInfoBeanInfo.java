package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of IsmpSoftwareInfo for the designer: the JavaBeans defaults. */
public class IsmpSoftwareInfoBeanInfo extends SimpleBeanInfo {
}
