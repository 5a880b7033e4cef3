package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ChooseInstallSetAction for the designer: the JavaBeans defaults. */
public class ChooseInstallSetActionBeanInfo extends SimpleBeanInfo {
}
