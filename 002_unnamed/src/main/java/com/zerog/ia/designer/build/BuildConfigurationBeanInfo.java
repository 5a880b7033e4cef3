package com.zerog.ia.designer.build;

import java.beans.SimpleBeanInfo;

/** Bean description of BuildConfiguration for the designer: the JavaBeans defaults. */
public class BuildConfigurationBeanInfo extends SimpleBeanInfo {
}
