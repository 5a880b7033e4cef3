package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ReadyToInstallActionConsole for the designer: the JavaBeans defaults. */
public class ReadyToInstallActionConsoleBeanInfo extends SimpleBeanInfo {
}
