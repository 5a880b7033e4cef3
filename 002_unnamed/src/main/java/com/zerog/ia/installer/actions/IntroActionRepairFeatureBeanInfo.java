package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of IntroActionRepairFeature for the designer: the JavaBeans defaults. */
public class IntroActionRepairFeatureBeanInfo extends SimpleBeanInfo {
}
