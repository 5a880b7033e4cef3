package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of InstallFinishAction for the designer: the JavaBeans defaults. */
public class InstallFinishActionBeanInfo extends SimpleBeanInfo {
}
