package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ChooseDBConnectionActionConsole for the designer: the JavaBeans defaults. */
public class ChooseDBConnectionActionConsoleBeanInfo extends SimpleBeanInfo {
}
