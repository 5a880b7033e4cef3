package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of InstallCompleteActionConsole for the designer: the JavaBeans defaults. */
public class InstallCompleteActionConsoleBeanInfo extends SimpleBeanInfo {
}
