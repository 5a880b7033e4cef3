package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of IntroActionRemoveFeature for the designer: the JavaBeans defaults. */
public class IntroActionRemoveFeatureBeanInfo extends SimpleBeanInfo {
}
