package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ExecuteUninstallCategoryFiles for the designer: the JavaBeans defaults. */
public class ExecuteUninstallCategoryFilesBeanInfo extends SimpleBeanInfo {
}
