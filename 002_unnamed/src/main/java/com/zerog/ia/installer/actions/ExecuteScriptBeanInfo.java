package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ExecuteScript for the designer: the JavaBeans defaults. */
public class ExecuteScriptBeanInfo extends SimpleBeanInfo {
}
