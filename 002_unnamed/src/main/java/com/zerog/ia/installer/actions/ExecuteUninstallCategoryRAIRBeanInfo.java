package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ExecuteUninstallCategoryRAIR for the designer: the JavaBeans defaults. */
public class ExecuteUninstallCategoryRAIRBeanInfo extends SimpleBeanInfo {
}
