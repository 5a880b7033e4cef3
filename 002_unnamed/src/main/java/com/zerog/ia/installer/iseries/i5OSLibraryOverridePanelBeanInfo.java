package com.zerog.ia.installer.iseries;

import java.beans.SimpleBeanInfo;

/** Bean description of i5OSLibraryOverridePanel for the designer: the JavaBeans defaults. */
public class i5OSLibraryOverridePanelBeanInfo extends SimpleBeanInfo {
}
