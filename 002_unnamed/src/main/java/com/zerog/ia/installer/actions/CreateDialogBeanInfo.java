package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of CreateDialog for the designer: the JavaBeans defaults. */
public class CreateDialogBeanInfo extends SimpleBeanInfo {
}
