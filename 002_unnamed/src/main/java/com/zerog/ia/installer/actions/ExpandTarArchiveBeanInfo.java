package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ExpandTarArchive for the designer: the JavaBeans defaults. */
public class ExpandTarArchiveBeanInfo extends SimpleBeanInfo {
}
