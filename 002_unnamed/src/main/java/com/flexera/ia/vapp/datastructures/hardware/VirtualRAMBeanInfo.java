package com.flexera.ia.vapp.datastructures.hardware;

import java.beans.SimpleBeanInfo;

/** Bean description of VirtualRAM for the designer: the JavaBeans defaults. */
public class VirtualRAMBeanInfo extends SimpleBeanInfo {
}
