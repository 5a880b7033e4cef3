package com.zerog.ia.installer;

import java.beans.SimpleBeanInfo;

/** Bean description of InstanceDefinition for the designer: the JavaBeans defaults. */
public class InstanceDefinitionBeanInfo extends SimpleBeanInfo {
}
