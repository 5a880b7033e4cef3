package com.flexera.ia.vapp.datastructures;

import java.beans.SimpleBeanInfo;

/** Bean description of ApplicationInstallationInformation for the designer: the JavaBeans defaults. */
public class ApplicationInstallationInformationBeanInfo extends SimpleBeanInfo {
}
