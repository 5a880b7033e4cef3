package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of AbortInstallAction for the designer: the JavaBeans defaults. */
public class AbortInstallActionBeanInfo extends SimpleBeanInfo {
}
