package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of DeleteFolderAction for the designer: the JavaBeans defaults. */
public class DeleteFolderActionBeanInfo extends SimpleBeanInfo {
}
