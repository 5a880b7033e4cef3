package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of UninstallCategory for the designer: the JavaBeans defaults. */
public class UninstallCategoryBeanInfo extends SimpleBeanInfo {
}
