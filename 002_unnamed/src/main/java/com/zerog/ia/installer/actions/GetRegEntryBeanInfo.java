package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of GetRegEntry for the designer: the JavaBeans defaults. */
public class GetRegEntryBeanInfo extends SimpleBeanInfo {
}
