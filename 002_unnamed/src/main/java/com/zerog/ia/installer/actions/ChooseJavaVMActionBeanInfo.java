package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ChooseJavaVMAction for the designer: the JavaBeans defaults. */
public class ChooseJavaVMActionBeanInfo extends SimpleBeanInfo {
}
