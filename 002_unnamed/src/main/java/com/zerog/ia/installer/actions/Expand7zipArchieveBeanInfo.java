package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of Expand7zipArchieve for the designer: the JavaBeans defaults. */
public class Expand7zipArchieveBeanInfo extends SimpleBeanInfo {
}
