package com.flexera.ia.vapp.datastructures;

import java.beans.SimpleBeanInfo;

/** Bean description of ProductInformation for the designer: the JavaBeans defaults. */
public class ProductInformationBeanInfo extends SimpleBeanInfo {
}
