package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of IntroActionRemoveFeatureConsole for the designer: the JavaBeans defaults. */
public class IntroActionRemoveFeatureConsoleBeanInfo extends SimpleBeanInfo {
}
