package com.flexera.ia.vapp.datastructures.hardware;

import java.beans.SimpleBeanInfo;

/** Bean description of VirtualHardwareProfile for the designer: the JavaBeans defaults. */
public class VirtualHardwareProfileBeanInfo extends SimpleBeanInfo {
}
