package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of SetSerialNumberConsole for the designer: the JavaBeans defaults. */
public class SetSerialNumberConsoleBeanInfo extends SimpleBeanInfo {
}
