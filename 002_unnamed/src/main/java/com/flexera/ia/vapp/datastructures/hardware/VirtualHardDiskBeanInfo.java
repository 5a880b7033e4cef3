package com.flexera.ia.vapp.datastructures.hardware;

import java.beans.SimpleBeanInfo;

/** Bean description of VirtualHardDisk for the designer: the JavaBeans defaults. */
public class VirtualHardDiskBeanInfo extends SimpleBeanInfo {
}
