package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of DownloadFile for the designer: the JavaBeans defaults. */
public class DownloadFileBeanInfo extends SimpleBeanInfo {
}
