package com.flexera.ia.vapp.datastructures;

import java.beans.SimpleBeanInfo;

/** Bean description of VirtualHardwareInformation for the designer: the JavaBeans defaults. */
public class VirtualHardwareInformationBeanInfo extends SimpleBeanInfo {
}
