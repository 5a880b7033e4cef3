package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of WebsphereDeploymentOptionsActionConsole for the designer: the JavaBeans defaults. */
public class WebsphereDeploymentOptionsActionConsoleBeanInfo extends SimpleBeanInfo {
}
