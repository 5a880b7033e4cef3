package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of LicenseAgrActionConsole for the designer: the JavaBeans defaults. */
public class LicenseAgrActionConsoleBeanInfo extends SimpleBeanInfo {
}
