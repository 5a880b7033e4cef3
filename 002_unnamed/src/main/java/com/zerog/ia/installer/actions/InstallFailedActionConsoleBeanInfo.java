package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of InstallFailedActionConsole for the designer: the JavaBeans defaults. */
public class InstallFailedActionConsoleBeanInfo extends SimpleBeanInfo {
}
