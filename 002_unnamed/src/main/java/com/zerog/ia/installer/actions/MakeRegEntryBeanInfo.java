package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of MakeRegEntry for the designer: the JavaBeans defaults. */
public class MakeRegEntryBeanInfo extends SimpleBeanInfo {
}
