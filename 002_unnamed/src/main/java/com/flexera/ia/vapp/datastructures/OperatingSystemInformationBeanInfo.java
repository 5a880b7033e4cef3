package com.flexera.ia.vapp.datastructures;

import java.beans.SimpleBeanInfo;

/** Bean description of OperatingSystemInformation for the designer: the JavaBeans defaults. */
public class OperatingSystemInformationBeanInfo extends SimpleBeanInfo {
}
