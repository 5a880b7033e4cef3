package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of AllOrFeaturesActionConsole for the designer: the JavaBeans defaults. */
public class AllOrFeaturesActionConsoleBeanInfo extends SimpleBeanInfo {
}
