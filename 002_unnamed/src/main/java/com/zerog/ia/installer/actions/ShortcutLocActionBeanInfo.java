package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ShortcutLocAction for the designer: the JavaBeans defaults. */
public class ShortcutLocActionBeanInfo extends SimpleBeanInfo {
}
