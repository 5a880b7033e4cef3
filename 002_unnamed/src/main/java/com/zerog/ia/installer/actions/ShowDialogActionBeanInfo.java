package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ShowDialogAction for the designer: the JavaBeans defaults. */
public class ShowDialogActionBeanInfo extends SimpleBeanInfo {
}
