package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of RegistryFindAction for the designer: the JavaBeans defaults. */
public class RegistryFindActionBeanInfo extends SimpleBeanInfo {
}
