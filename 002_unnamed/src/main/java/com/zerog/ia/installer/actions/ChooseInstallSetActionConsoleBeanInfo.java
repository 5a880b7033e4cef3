package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ChooseInstallSetActionConsole for the designer: the JavaBeans defaults. */
public class ChooseInstallSetActionConsoleBeanInfo extends SimpleBeanInfo {
}
