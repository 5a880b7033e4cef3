package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of InstallSummaryConsole for the designer: the JavaBeans defaults. */
public class InstallSummaryConsoleBeanInfo extends SimpleBeanInfo {
}
