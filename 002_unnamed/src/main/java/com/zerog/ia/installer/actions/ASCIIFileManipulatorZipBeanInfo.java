package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ASCIIFileManipulatorZip for the designer: the JavaBeans defaults. */
public class ASCIIFileManipulatorZipBeanInfo extends SimpleBeanInfo {
}
