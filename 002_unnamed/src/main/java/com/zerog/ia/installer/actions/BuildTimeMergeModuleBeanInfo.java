package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of BuildTimeMergeModule for the designer: the JavaBeans defaults. */
public class BuildTimeMergeModuleBeanInfo extends SimpleBeanInfo {
}
