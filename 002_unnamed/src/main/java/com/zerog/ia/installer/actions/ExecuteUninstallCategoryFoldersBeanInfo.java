package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ExecuteUninstallCategoryFolders for the designer: the JavaBeans defaults. */
public class ExecuteUninstallCategoryFoldersBeanInfo extends SimpleBeanInfo {
}
