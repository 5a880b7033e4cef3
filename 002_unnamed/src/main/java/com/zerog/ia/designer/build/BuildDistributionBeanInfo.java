package com.zerog.ia.designer.build;

import java.beans.SimpleBeanInfo;

/** Bean description of BuildDistribution for the designer: the JavaBeans defaults. */
public class BuildDistributionBeanInfo extends SimpleBeanInfo {
}
