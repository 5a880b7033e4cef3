package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ChooseDBConnectionAction for the designer: the JavaBeans defaults. */
public class ChooseDBConnectionActionBeanInfo extends SimpleBeanInfo {
}
