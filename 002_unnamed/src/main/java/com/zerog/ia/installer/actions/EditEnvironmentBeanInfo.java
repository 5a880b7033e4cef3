package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of EditEnvironment for the designer: the JavaBeans defaults. */
public class EditEnvironmentBeanInfo extends SimpleBeanInfo {
}
