package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of LicenseAgrAction for the designer: the JavaBeans defaults. */
public class LicenseAgrActionBeanInfo extends SimpleBeanInfo {
}
