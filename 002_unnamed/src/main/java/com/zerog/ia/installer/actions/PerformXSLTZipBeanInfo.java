package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of PerformXSLTZip for the designer: the JavaBeans defaults. */
public class PerformXSLTZipBeanInfo extends SimpleBeanInfo {
}
