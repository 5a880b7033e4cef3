package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of PrintToConsole for the designer: the JavaBeans defaults. */
public class PrintToConsoleBeanInfo extends SimpleBeanInfo {
}
