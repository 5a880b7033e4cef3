package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of UCustomAction for the designer: the JavaBeans defaults. */
public class UCustomActionBeanInfo extends SimpleBeanInfo {
}
