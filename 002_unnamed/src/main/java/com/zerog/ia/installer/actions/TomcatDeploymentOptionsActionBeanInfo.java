package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of TomcatDeploymentOptionsAction for the designer: the JavaBeans defaults. */
public class TomcatDeploymentOptionsActionBeanInfo extends SimpleBeanInfo {
}
