package com.flexera.ia.vapp.datastructures;

import java.beans.SimpleBeanInfo;

/** Bean description of EULA for the designer: the JavaBeans defaults. */
public class EULABeanInfo extends SimpleBeanInfo {
}
