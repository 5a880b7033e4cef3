package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of Comment for the designer: the JavaBeans defaults. */
public class CommentBeanInfo extends SimpleBeanInfo {
}
