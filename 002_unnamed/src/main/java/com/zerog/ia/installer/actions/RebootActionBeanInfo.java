package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of RebootAction for the designer: the JavaBeans defaults. */
public class RebootActionBeanInfo extends SimpleBeanInfo {
}
