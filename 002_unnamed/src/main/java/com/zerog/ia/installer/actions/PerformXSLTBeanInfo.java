package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of PerformXSLT for the designer: the JavaBeans defaults. */
public class PerformXSLTBeanInfo extends SimpleBeanInfo {
}
