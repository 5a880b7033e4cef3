package com.zerog.ia.designer.build;

import java.beans.SimpleBeanInfo;

/** Bean description of BuildTarget for the designer: the JavaBeans defaults. */
public class BuildTargetBeanInfo extends SimpleBeanInfo {
}
