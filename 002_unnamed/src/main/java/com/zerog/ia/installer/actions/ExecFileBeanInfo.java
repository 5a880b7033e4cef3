package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of ExecFile for the designer: the JavaBeans defaults. */
public class ExecFileBeanInfo extends SimpleBeanInfo {
}
