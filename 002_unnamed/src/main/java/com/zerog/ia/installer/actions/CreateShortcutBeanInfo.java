package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of CreateShortcut for the designer: the JavaBeans defaults. */
public class CreateShortcutBeanInfo extends SimpleBeanInfo {
}
