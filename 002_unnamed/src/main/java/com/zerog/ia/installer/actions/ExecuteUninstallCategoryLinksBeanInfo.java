package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ExecuteUninstallCategoryLinks for the designer: the JavaBeans defaults. */
public class ExecuteUninstallCategoryLinksBeanInfo extends SimpleBeanInfo {
}
