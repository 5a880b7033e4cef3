package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of InstallCompleteAction for the designer: the JavaBeans defaults. */
public class InstallCompleteActionBeanInfo extends SimpleBeanInfo {
}
