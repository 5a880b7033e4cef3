package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of IntroActionRepairFeatureConsole for the designer: the JavaBeans defaults. */
public class IntroActionRepairFeatureConsoleBeanInfo extends SimpleBeanInfo {
}
