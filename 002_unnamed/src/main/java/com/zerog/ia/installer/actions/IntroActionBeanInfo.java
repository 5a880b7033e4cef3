package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of IntroAction for the designer: the JavaBeans defaults. */
public class IntroActionBeanInfo extends SimpleBeanInfo {
}
