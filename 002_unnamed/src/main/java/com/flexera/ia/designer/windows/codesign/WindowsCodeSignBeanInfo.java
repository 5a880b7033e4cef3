package com.flexera.ia.designer.windows.codesign;

import java.beans.SimpleBeanInfo;

/** Bean description of WindowsCodeSign for the designer: the JavaBeans defaults. */
public class WindowsCodeSignBeanInfo extends SimpleBeanInfo {
}
