package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ChooseFolder for the designer: the JavaBeans defaults. */
public class ChooseFolderBeanInfo extends SimpleBeanInfo {
}
