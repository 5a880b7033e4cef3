package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of DumpDebugInfo for the designer: the JavaBeans defaults. */
public class DumpDebugInfoBeanInfo extends SimpleBeanInfo {
}
