package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of UninstallCompleteActionConsole for the designer: the JavaBeans defaults. */
public class UninstallCompleteActionConsoleBeanInfo extends SimpleBeanInfo {
}
