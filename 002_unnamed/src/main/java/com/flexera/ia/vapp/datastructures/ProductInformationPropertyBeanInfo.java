package com.flexera.ia.vapp.datastructures;

import java.beans.SimpleBeanInfo;

/** Bean description of ProductInformationProperty for the designer: the JavaBeans defaults. */
public class ProductInformationPropertyBeanInfo extends SimpleBeanInfo {
}
