package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ImportantNoteActionConsole for the designer: the JavaBeans defaults. */
public class ImportantNoteActionConsoleBeanInfo extends SimpleBeanInfo {
}
