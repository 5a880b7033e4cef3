package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of CustomizeBundlesConsole for the designer: the JavaBeans defaults. */
public class CustomizeBundlesConsoleBeanInfo extends SimpleBeanInfo {
}
