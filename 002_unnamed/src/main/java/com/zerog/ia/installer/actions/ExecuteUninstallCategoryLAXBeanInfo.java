package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ExecuteUninstallCategoryLAX for the designer: the JavaBeans defaults. */
public class ExecuteUninstallCategoryLAXBeanInfo extends SimpleBeanInfo {
}
