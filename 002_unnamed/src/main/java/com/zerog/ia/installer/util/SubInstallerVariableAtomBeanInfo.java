package com.zerog.ia.installer.util;

import java.beans.SimpleBeanInfo;

/** Bean description of SubInstallerVariableAtom for the designer: the JavaBeans defaults. */
public class SubInstallerVariableAtomBeanInfo extends SimpleBeanInfo {
}
