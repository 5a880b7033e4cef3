package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of DisplayScrollingMessage for the designer: the JavaBeans defaults. */
public class DisplayScrollingMessageBeanInfo extends SimpleBeanInfo {
}
