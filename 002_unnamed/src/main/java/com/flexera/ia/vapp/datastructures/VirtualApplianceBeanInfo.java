package com.flexera.ia.vapp.datastructures;

import java.beans.SimpleBeanInfo;

/** Bean description of VirtualAppliance for the designer: the JavaBeans defaults. */
public class VirtualApplianceBeanInfo extends SimpleBeanInfo {
}
