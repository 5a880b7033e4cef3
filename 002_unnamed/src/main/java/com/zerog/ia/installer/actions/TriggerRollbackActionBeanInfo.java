package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of TriggerRollbackAction for the designer: the JavaBeans defaults. */
public class TriggerRollbackActionBeanInfo extends SimpleBeanInfo {
}
