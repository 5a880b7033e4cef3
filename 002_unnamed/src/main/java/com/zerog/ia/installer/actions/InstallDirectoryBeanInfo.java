package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of InstallDirectory for the designer: the JavaBeans defaults. */
public class InstallDirectoryBeanInfo extends SimpleBeanInfo {
}
