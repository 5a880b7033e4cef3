package com.zerog.ia.installer;

import java.beans.SimpleBeanInfo;

/** Bean description of RPMSpec for the designer: the JavaBeans defaults. */
public class RPMSpecBeanInfo extends SimpleBeanInfo {
}
