package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of GetUserInputConsole for the designer: the JavaBeans defaults. */
public class GetUserInputConsoleBeanInfo extends SimpleBeanInfo {
}
