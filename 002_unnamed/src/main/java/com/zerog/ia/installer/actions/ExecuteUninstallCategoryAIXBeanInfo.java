package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ExecuteUninstallCategoryAIX for the designer: the JavaBeans defaults. */
public class ExecuteUninstallCategoryAIXBeanInfo extends SimpleBeanInfo {
}
