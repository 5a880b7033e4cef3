package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of EditVariableTable for the designer: the JavaBeans defaults. */
public class EditVariableTableBeanInfo extends SimpleBeanInfo {
}
