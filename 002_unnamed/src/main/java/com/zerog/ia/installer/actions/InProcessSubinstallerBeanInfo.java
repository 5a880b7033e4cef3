package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of InProcessSubinstaller for the designer: the JavaBeans defaults. */
public class InProcessSubinstallerBeanInfo extends SimpleBeanInfo {
}
