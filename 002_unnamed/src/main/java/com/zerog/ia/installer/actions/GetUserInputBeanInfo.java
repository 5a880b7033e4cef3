package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of GetUserInput for the designer: the JavaBeans defaults. */
public class GetUserInputBeanInfo extends SimpleBeanInfo {
}
