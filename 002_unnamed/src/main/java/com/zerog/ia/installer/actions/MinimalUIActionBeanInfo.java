package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of MinimalUIAction for the designer: the JavaBeans defaults. */
public class MinimalUIActionBeanInfo extends SimpleBeanInfo {
}
