package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of FindFileOrFolder for the designer: the JavaBeans defaults. */
public class FindFileOrFolderBeanInfo extends SimpleBeanInfo {
}
