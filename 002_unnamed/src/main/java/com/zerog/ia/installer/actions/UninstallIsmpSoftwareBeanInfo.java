package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of UninstallIsmpSoftware for the designer: the JavaBeans defaults. */
public class UninstallIsmpSoftwareBeanInfo extends SimpleBeanInfo {
}
