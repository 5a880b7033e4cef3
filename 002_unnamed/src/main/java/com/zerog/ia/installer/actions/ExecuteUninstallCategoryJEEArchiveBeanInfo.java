package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ExecuteUninstallCategoryJEEArchive for the designer: the JavaBeans defaults. */
public class ExecuteUninstallCategoryJEEArchiveBeanInfo extends SimpleBeanInfo {
}
