package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of InstallDirCont for the designer: the JavaBeans defaults. */
public class InstallDirContBeanInfo extends SimpleBeanInfo {
}
