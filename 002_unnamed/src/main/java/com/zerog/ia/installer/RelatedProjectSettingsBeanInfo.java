package com.zerog.ia.installer;

import java.beans.SimpleBeanInfo;

/** Bean description of RelatedProjectSettings for the designer: the JavaBeans defaults. */
public class RelatedProjectSettingsBeanInfo extends SimpleBeanInfo {
}
