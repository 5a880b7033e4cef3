package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of JumpAction for the designer: the JavaBeans defaults. */
public class JumpActionBeanInfo extends SimpleBeanInfo {
}
