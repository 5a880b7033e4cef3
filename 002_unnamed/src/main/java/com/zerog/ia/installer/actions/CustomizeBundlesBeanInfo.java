package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of CustomizeBundles for the designer: the JavaBeans defaults. */
public class CustomizeBundlesBeanInfo extends SimpleBeanInfo {
}
