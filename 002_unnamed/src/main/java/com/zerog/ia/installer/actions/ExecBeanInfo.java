package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of Exec for the designer: the JavaBeans defaults. */
public class ExecBeanInfo extends SimpleBeanInfo {
}
