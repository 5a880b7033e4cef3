package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of SetSerialNumber for the designer: the JavaBeans defaults. */
public class SetSerialNumberBeanInfo extends SimpleBeanInfo {
}
