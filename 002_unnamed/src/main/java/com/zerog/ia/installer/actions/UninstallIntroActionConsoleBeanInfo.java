package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of UninstallIntroActionConsole for the designer: the JavaBeans defaults. */
public class UninstallIntroActionConsoleBeanInfo extends SimpleBeanInfo {
}
