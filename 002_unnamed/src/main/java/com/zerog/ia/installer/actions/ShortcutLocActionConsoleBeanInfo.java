package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ShortcutLocActionConsole for the designer: the JavaBeans defaults. */
public class ShortcutLocActionConsoleBeanInfo extends SimpleBeanInfo {
}
