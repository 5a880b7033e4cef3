package com.zerog.ia.designer.customizers;

/**
 * The designer's editor of the running-mode rule (RunningModeChk). The rule offers the modes of the
 * task the user is working in, so the designer's task cards record which one is on show: 1
 * pre-install, 2 install, 3 post-install, 4 pre-uninstall, 5 uninstall, 6 post-uninstall.
 */
public class RRunningModeChk {
    public static int selectedTabInDesigner = 1;
}
