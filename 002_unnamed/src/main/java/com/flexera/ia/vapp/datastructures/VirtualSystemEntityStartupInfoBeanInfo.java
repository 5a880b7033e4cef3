package com.flexera.ia.vapp.datastructures;

import java.beans.SimpleBeanInfo;

/** Bean description of VirtualSystemEntityStartupInfo for the designer: the JavaBeans defaults. */
public class VirtualSystemEntityStartupInfoBeanInfo extends SimpleBeanInfo {
}
