package com.flexera.ia.vapp.datastructures.hardware;

import java.beans.SimpleBeanInfo;

/** Bean description of VirtualIDEController for the designer: the JavaBeans defaults. */
public class VirtualIDEControllerBeanInfo extends SimpleBeanInfo {
}
