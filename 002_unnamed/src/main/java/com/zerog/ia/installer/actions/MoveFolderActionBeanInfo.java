package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of MoveFolderAction for the designer: the JavaBeans defaults. */
public class MoveFolderActionBeanInfo extends SimpleBeanInfo {
}
