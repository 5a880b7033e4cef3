package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of InstallFile for the designer: the JavaBeans defaults. */
public class InstallFileBeanInfo extends SimpleBeanInfo {
}
