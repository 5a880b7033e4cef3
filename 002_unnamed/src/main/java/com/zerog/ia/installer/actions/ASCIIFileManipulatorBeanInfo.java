package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ASCIIFileManipulator for the designer: the JavaBeans defaults. */
public class ASCIIFileManipulatorBeanInfo extends SimpleBeanInfo {
}
