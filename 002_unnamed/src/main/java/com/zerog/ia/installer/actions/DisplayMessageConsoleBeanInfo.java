package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of DisplayMessageConsole for the designer: the JavaBeans defaults. */
public class DisplayMessageConsoleBeanInfo extends SimpleBeanInfo {
}
