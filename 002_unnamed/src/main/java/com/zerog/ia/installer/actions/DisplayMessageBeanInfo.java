package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of DisplayMessage for the designer: the JavaBeans defaults. */
public class DisplayMessageBeanInfo extends SimpleBeanInfo {
}
