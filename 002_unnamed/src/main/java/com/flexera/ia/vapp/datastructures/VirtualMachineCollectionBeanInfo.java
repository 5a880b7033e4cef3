package com.flexera.ia.vapp.datastructures;

import java.beans.SimpleBeanInfo;

/** Bean description of VirtualMachineCollection for the designer: the JavaBeans defaults. */
public class VirtualMachineCollectionBeanInfo extends SimpleBeanInfo {
}
