package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ActionGroup for the designer: the JavaBeans defaults. */
public class ActionGroupBeanInfo extends SimpleBeanInfo {
}
