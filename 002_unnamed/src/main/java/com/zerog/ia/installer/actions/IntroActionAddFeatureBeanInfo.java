package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of IntroActionAddFeature for the designer: the JavaBeans defaults. */
public class IntroActionAddFeatureBeanInfo extends SimpleBeanInfo {
}
