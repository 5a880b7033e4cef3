package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of TomcatDeploymentOptionsActionConsole for the designer: the JavaBeans defaults. */
public class TomcatDeploymentOptionsActionConsoleBeanInfo extends SimpleBeanInfo {
}
