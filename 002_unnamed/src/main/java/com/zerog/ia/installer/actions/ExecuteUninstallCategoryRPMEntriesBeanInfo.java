package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ExecuteUninstallCategoryRPMEntries for the designer: the JavaBeans defaults. */
public class ExecuteUninstallCategoryRPMEntriesBeanInfo extends SimpleBeanInfo {
}
