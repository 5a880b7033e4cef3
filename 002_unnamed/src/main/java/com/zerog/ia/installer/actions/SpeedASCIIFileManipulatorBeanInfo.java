package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of SpeedASCIIFileManipulator for the designer: the JavaBeans defaults. */
public class SpeedASCIIFileManipulatorBeanInfo extends SimpleBeanInfo {
}
