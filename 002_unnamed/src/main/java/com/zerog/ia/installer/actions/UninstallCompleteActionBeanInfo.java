package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of UninstallCompleteAction for the designer: the JavaBeans defaults. */
public class UninstallCompleteActionBeanInfo extends SimpleBeanInfo {
}
