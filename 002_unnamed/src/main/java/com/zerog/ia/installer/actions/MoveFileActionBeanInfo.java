package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of MoveFileAction for the designer: the JavaBeans defaults. */
public class MoveFileActionBeanInfo extends SimpleBeanInfo {
}
