package com.flexera.ia.vapp.datastructures.hardware;

import java.beans.SimpleBeanInfo;

/** Bean description of VirtualNetworkAdapter for the designer: the JavaBeans defaults. */
public class VirtualNetworkAdapterBeanInfo extends SimpleBeanInfo {
}
