package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ExecuteUninstallCategoryRegistries for the designer: the JavaBeans defaults. */
public class ExecuteUninstallCategoryRegistriesBeanInfo extends SimpleBeanInfo {
}
