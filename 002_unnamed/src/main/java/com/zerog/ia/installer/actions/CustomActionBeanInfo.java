package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of CustomAction for the designer: the JavaBeans defaults. */
public class CustomActionBeanInfo extends SimpleBeanInfo {
}
