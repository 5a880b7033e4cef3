package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ExecuteUninstallCategoryMergeModules for the designer: the JavaBeans defaults. */
public class ExecuteUninstallCategoryMergeModulesBeanInfo extends SimpleBeanInfo {
}
