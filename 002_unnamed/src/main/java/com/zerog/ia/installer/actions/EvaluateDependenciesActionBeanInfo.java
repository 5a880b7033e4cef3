package com.zerog.ia.installer.actions;

import java.beans.SimpleBeanInfo;

/** Bean description of EvaluateDependenciesAction for the designer: the JavaBeans defaults. */
public class EvaluateDependenciesActionBeanInfo extends SimpleBeanInfo {
}
