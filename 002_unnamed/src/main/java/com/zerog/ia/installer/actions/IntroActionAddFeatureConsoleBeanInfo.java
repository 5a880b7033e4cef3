package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of IntroActionAddFeatureConsole for the designer: the JavaBeans defaults. */
public class IntroActionAddFeatureConsoleBeanInfo extends SimpleBeanInfo {
}
