package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ExecuteUninstallCategoryEnvVariables for the designer: the JavaBeans defaults. */
public class ExecuteUninstallCategoryEnvVariablesBeanInfo extends SimpleBeanInfo {
}
