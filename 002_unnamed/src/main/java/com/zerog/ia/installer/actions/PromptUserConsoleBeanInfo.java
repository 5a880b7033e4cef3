package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of PromptUserConsole for the designer: the JavaBeans defaults. */
public class PromptUserConsoleBeanInfo extends SimpleBeanInfo {
}
