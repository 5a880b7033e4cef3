package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of AntRunner for the designer: the JavaBeans defaults. */
public class AntRunnerBeanInfo extends SimpleBeanInfo {
}
