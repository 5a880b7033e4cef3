package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.Rule;

import java.util.Hashtable;

/**
 * Passes when the install goes to an i5/OS (OS/400) system: the installer runs on one, or an
 * i5/OS install directory has been set up for a remote system. When the project has an i5 login
 * panel, only that established connection counts (setOnlyCheckIfConnected).
 */
public class OS400Rule extends Rule {
    /** The variable of the i5/OS install directory (set up by the i5 actions' service). */
    private static final String OS400_INSTALL_DIR_VARIABLE = "$OS400_INSTALL_DIR$";
    private static boolean onlyCheckIfConnected = false;

    public static void setOnlyCheckIfConnected(boolean onlyConnected) {
        onlyCheckIfConnected = onlyConnected;
    }

    public String getVisualNameSelf() {
        return "Check for i5/OS";
    }

    public boolean checkSelf(Hashtable variableValues) {
        String dir = variableFacade.substitute(OS400_INSTALL_DIR_VARIABLE);
        boolean connected = dir != null && dir.length() > 0 && !dir.equals(OS400_INSTALL_DIR_VARIABLE);
        if (onlyCheckIfConnected) {
            return connected;
        }
        return "OS/400".equalsIgnoreCase(System.getProperty("os.name")) || connected;
    }
}
