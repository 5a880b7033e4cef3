package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ChooseFile for the designer: the JavaBeans defaults. */
public class ChooseFileBeanInfo extends SimpleBeanInfo {
}
