package com.flexera.ia.vapp.chooseavm;

import java.beans.SimpleBeanInfo;

/** Bean description of ChoosenVMInfo for the designer: the JavaBeans defaults. */
public class ChoosenVMInfoBeanInfo extends SimpleBeanInfo {
}
