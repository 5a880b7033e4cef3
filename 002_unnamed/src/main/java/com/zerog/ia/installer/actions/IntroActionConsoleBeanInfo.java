package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of IntroActionConsole for the designer: the JavaBeans defaults. */
public class IntroActionConsoleBeanInfo extends SimpleBeanInfo {
}
