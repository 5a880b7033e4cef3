package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ImportantNoteAction for the designer: the JavaBeans defaults. */
public class ImportantNoteActionBeanInfo extends SimpleBeanInfo {
}
