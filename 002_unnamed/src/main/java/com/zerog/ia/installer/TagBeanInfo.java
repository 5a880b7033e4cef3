package com.zerog.ia.installer;

import java.beans.SimpleBeanInfo;

/** Bean description of Tag for the designer: the JavaBeans defaults. */
public class TagBeanInfo extends SimpleBeanInfo {
}
