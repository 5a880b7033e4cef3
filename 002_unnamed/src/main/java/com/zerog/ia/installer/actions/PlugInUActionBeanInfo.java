package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of PlugInUAction for the designer: the JavaBeans defaults. */
public class PlugInUActionBeanInfo extends SimpleBeanInfo {
}
