package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of GetPassword for the designer: the JavaBeans defaults. */
public class GetPasswordBeanInfo extends SimpleBeanInfo {
}
