package com.flexera.ia.vapp.datastructures;

import java.beans.SimpleBeanInfo;

/** Bean description of TargetHypervisorType for the designer: the JavaBeans defaults. */
public class TargetHypervisorTypeBeanInfo extends SimpleBeanInfo {
}
