package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of MaintModeAction for the designer: the JavaBeans defaults. */
public class MaintModeActionBeanInfo extends SimpleBeanInfo {
}
