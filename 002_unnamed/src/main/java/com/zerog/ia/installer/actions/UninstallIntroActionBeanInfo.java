package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of UninstallIntroAction for the designer: the JavaBeans defaults. */
public class UninstallIntroActionBeanInfo extends SimpleBeanInfo {
}
