package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of BOMAction for the designer: the JavaBeans defaults. */
public class BOMActionBeanInfo extends SimpleBeanInfo {
}
