package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of FileAssociationAction for the designer: the JavaBeans defaults. */
public class FileAssociationActionBeanInfo extends SimpleBeanInfo {
}
