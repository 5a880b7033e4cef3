package com.flexera.ia.vapp.datastructures;

import java.beans.SimpleBeanInfo;

/** Bean description of VirtualMachine for the designer: the JavaBeans defaults. */
public class VirtualMachineBeanInfo extends SimpleBeanInfo {
}
