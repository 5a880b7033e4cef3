package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of UninstallAllOrFeaturesAction for the designer: the JavaBeans defaults. */
public class UninstallAllOrFeaturesActionBeanInfo extends SimpleBeanInfo {
}
