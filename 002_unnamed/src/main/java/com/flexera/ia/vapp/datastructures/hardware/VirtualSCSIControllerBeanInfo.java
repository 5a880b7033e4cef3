package com.flexera.ia.vapp.datastructures.hardware;

import java.beans.SimpleBeanInfo;

/** Bean description of VirtualSCSIController for the designer: the JavaBeans defaults. */
public class VirtualSCSIControllerBeanInfo extends SimpleBeanInfo {
}
