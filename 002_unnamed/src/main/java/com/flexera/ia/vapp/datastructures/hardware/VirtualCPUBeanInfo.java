package com.flexera.ia.vapp.datastructures.hardware;

import java.beans.SimpleBeanInfo;

/** Bean description of VirtualCPU for the designer: the JavaBeans defaults. */
public class VirtualCPUBeanInfo extends SimpleBeanInfo {
}
