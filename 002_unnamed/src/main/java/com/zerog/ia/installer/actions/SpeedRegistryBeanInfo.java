package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of SpeedRegistry for the designer: the JavaBeans defaults. */
public class SpeedRegistryBeanInfo extends SimpleBeanInfo {
}
