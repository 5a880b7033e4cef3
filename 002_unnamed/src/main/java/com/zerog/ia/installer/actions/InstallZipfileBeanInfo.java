package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of InstallZipfile for the designer: the JavaBeans defaults. */
public class InstallZipfileBeanInfo extends SimpleBeanInfo {
}
