package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ExpandFile for the designer: the JavaBeans defaults. */
public class ExpandFileBeanInfo extends SimpleBeanInfo {
}
