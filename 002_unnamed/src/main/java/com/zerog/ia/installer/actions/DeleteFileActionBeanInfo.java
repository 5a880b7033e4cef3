package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of DeleteFileAction for the designer: the JavaBeans defaults. */
public class DeleteFileActionBeanInfo extends SimpleBeanInfo {
}
