package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of InstallDirActionConsole for the designer: the JavaBeans defaults. */
public class InstallDirActionConsoleBeanInfo extends SimpleBeanInfo {
}
