package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of EditMultipleVariables for the designer: the JavaBeans defaults. */
public class EditMultipleVariablesBeanInfo extends SimpleBeanInfo {
}
