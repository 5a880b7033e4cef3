package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ExecuteUninstallCategorySwDB for the designer: the JavaBeans defaults. */
public class ExecuteUninstallCategorySwDBBeanInfo extends SimpleBeanInfo {
}
