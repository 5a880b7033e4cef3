package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of CopyFolderAction for the designer: the JavaBeans defaults. */
public class CopyFolderActionBeanInfo extends SimpleBeanInfo {
}
