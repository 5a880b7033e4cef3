package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of MakeExecutable for the designer: the JavaBeans defaults. */
public class MakeExecutableBeanInfo extends SimpleBeanInfo {
}
