package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of InstallSummary for the designer: the JavaBeans defaults. */
public class InstallSummaryBeanInfo extends SimpleBeanInfo {
}
