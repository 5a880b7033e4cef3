package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ExecuteUninstallCategoryNativePackages for the designer: the JavaBeans defaults. */
public class ExecuteUninstallCategoryNativePackagesBeanInfo extends SimpleBeanInfo {
}
