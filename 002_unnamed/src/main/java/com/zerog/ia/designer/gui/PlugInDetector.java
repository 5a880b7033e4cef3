package com.zerog.ia.designer.gui;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * Finds the plug-ins installed with the designer: the jar files in the "plugins" folder of the
 * folder the designer runs from.
 */
public class PlugInDetector {

    private final File pluginsDir = new File(System.getProperty("user.dir"), "plugins");

    /** The installed plug-in jars, by name. */
    public Vector detectPlugIns() {
        Vector plugIns = new Vector();
        File[] files = pluginsDir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(".jar")) {
                    plugIns.addElement(files[i]);
                }
            }
        }
        return plugIns;
    }
}
