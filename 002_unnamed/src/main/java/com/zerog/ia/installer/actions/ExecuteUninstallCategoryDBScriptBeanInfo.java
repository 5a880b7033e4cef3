package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ExecuteUninstallCategoryDBScript for the designer: the JavaBeans defaults. */
public class ExecuteUninstallCategoryDBScriptBeanInfo extends SimpleBeanInfo {
}
