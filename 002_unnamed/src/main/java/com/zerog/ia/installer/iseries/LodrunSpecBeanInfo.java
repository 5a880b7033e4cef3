package com.zerog.ia.installer.iseries;

import java.beans.SimpleBeanInfo;

/** Bean description of LodrunSpec for the designer: the JavaBeans defaults. */
public class LodrunSpecBeanInfo extends SimpleBeanInfo {
}
