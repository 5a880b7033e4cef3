package com.flexera.ia.vapp.datastructures.hardware;

import java.beans.SimpleBeanInfo;

/** Bean description of VirtualCDDrive for the designer: the JavaBeans defaults. */
public class VirtualCDDriveBeanInfo extends SimpleBeanInfo {
}
