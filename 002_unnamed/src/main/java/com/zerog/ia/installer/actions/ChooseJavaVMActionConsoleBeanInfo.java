package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ChooseJavaVMActionConsole for the designer: the JavaBeans defaults. */
public class ChooseJavaVMActionConsoleBeanInfo extends SimpleBeanInfo {
}
