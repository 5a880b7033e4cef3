package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of GetPasswordConsole for the designer: the JavaBeans defaults. */
public class GetPasswordConsoleBeanInfo extends SimpleBeanInfo {
}
