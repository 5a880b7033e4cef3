package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of NTServiceController for the designer: the JavaBeans defaults. */
public class NTServiceControllerBeanInfo extends SimpleBeanInfo {
}
