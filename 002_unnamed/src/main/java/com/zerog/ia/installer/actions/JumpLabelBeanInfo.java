package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of JumpLabel for the designer: the JavaBeans defaults. */
public class JumpLabelBeanInfo extends SimpleBeanInfo {
}
