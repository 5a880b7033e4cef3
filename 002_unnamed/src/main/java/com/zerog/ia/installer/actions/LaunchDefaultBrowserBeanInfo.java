package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of LaunchDefaultBrowser for the designer: the JavaBeans defaults. */
public class LaunchDefaultBrowserBeanInfo extends SimpleBeanInfo {
}
