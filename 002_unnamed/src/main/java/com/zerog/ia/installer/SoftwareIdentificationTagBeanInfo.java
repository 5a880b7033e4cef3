package com.zerog.ia.installer;

import java.beans.SimpleBeanInfo;

/** Bean description of SoftwareIdentificationTag for the designer: the JavaBeans defaults. */
public class SoftwareIdentificationTagBeanInfo extends SimpleBeanInfo {
}
