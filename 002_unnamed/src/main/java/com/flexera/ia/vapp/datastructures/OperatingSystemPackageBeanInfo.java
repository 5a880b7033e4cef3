package com.flexera.ia.vapp.datastructures;

import java.beans.SimpleBeanInfo;

/** Bean description of OperatingSystemPackage for the designer: the JavaBeans defaults. */
public class OperatingSystemPackageBeanInfo extends SimpleBeanInfo {
}
