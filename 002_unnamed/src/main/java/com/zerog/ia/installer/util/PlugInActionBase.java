package com.zerog.ia.installer.util;

import java.io.File;

/** An action that a plug-in (a jar in the designer's plugins folder) supplies. */
public interface PlugInActionBase {

    /** Takes its settings from the plug-in jar the user chose. */
    void initPlugIn(File plugIn);
}
