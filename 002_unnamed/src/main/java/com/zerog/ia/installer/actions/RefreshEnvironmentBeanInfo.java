package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of RefreshEnvironment for the designer: the JavaBeans defaults. */
public class RefreshEnvironmentBeanInfo extends SimpleBeanInfo {
}
