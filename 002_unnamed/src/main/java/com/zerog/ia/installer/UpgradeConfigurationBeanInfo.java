package com.zerog.ia.installer;

import java.beans.SimpleBeanInfo;

/** Bean description of UpgradeConfiguration for the designer: the JavaBeans defaults. */
public class UpgradeConfigurationBeanInfo extends SimpleBeanInfo {
}
