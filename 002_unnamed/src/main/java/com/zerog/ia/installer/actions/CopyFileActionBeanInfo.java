package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of CopyFileAction for the designer: the JavaBeans defaults. */
public class CopyFileActionBeanInfo extends SimpleBeanInfo {
}
