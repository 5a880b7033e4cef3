package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of InstallDirAction for the designer: the JavaBeans defaults. */
public class InstallDirActionBeanInfo extends SimpleBeanInfo {
}
