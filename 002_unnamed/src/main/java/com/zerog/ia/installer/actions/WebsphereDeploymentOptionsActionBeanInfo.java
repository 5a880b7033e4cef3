package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of WebsphereDeploymentOptionsAction for the designer: the JavaBeans defaults. */
public class WebsphereDeploymentOptionsActionBeanInfo extends SimpleBeanInfo {
}
