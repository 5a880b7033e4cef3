package com.zerog.ia.installer.util;

import java.io.File;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.platform.Sys;
import com.zerog.util.ZGUtil;

import unnamed.DefaultRegistryHandler;
import unnamed.RegKey;
import unnamed.RegKeyAccess;
import unnamed.RegKeyFactory;
import unnamed.RegValue;

/**
 * Finds the Add/Remove Programs entry of an install in the Windows registry. A product's entries
 * sit under the registry area as "<product>" (instance 0) and "<product>(n)"; the entry whose
 * InstallLocation is $USER_INSTALL_DIR$ belongs to this install. Away from Windows there is no
 * registry: no entry is found and nothing is removed.
 */
public class DetermineInstanceNumForWindowsRegistry {
    /** Bound of the instance numbers searched. */
    private static final int MAX_INSTANCES = 1000;

    private static DetermineInstanceNumForWindowsRegistry instance;

    public static synchronized DetermineInstanceNumForWindowsRegistry getInstance() {
        if (instance == null) {
            instance = new DetermineInstanceNumForWindowsRegistry();
        }
        return instance;
    }

    /**
     * True when the product already has an entry for this install directory: an install over the
     * top of it keeps that entry and writes none.
     */
    public boolean isThisAnOverTopInstallationAndDoesNotRequireWinRegEntry(Installer installer, String productName, String registryArea) {
        return findEntryOfInstallDir(registryArea, productName) >= 0;
    }

    /**
     * The instance number of the entry to write: that of the entry for this install directory,
     * else the first one not in use (0 for the plain product name).
     */
    public int determineFreeInstanceNum(Installer installer, String productName, String registryArea) {
        int own = findEntryOfInstallDir(registryArea, productName);
        if (own >= 0) {
            return own;
        }
        for (int n = 0; n < MAX_INSTANCES; n++) {
            if (getEntryValue(registryArea, productName, n, "DisplayName") == null) {
                return n;
            }
        }
        return MAX_INSTANCES;
    }

    /** Removes the product's entries whose uninstaller is no longer on disk. */
    public void removeRedundantInstanceARP(String registryArea, String productName) {
        if (!ZGUtil.WIN32) {
            return;
        }
        for (int n = 0; n < MAX_INSTANCES; n++) {
            if (getEntryValue(registryArea, productName, n, "DisplayName") == null) {
                continue;
            }
            Object uninstallString = getEntryValue(registryArea, productName, n, "UninstallString");
            String uninstaller = uninstallString == null ? "" : uninstallString.toString().replace("\"", "").trim();
            if (uninstaller.length() == 0 || !new File(uninstaller).exists()) {
                DefaultRegistryHandler.getInstance().deleteRegistryKey(entryKey(registryArea, productName, n));
            }
        }
    }

    /**
     * Removes the key from the other registry view (32-bit beside 64-bit), where an install of the
     * other bitness left it. Only a 64-bit VM or one under WOW64 has two views.
     */
    public void removeRedundantCrossBitARP(String key) {
        if (!ZGUtil.WIN32) {
            return;
        }
        RegKeyAccess otherView;
        if ("64".equals(System.getProperty("sun.arch.data.model"))) {
            otherView = RegKeyAccess.WOW64_32KEY;
        } else if (Sys.isRunningWow64()) {
            otherView = RegKeyAccess.WOW64_64KEY;
        } else {
            return;
        }
        // isValueSet deletes the key in the given view.
        DefaultRegistryHandler.getInstance().isValueSet(key, RegKeyAccess.combine(new RegKeyAccess[] {RegKeyAccess.ALL_ACCESS, otherView}));
    }

    /** The instance number of the product's entry for $USER_INSTALL_DIR$, or -1. */
    private int findEntryOfInstallDir(String registryArea, String productName) {
        if (!ZGUtil.WIN32) {
            return -1;
        }
        String installDir = normalize(VariableManager.getInstance().substitute("$USER_INSTALL_DIR$"));
        for (int n = 0; n < MAX_INSTANCES; n++) {
            if (getEntryValue(registryArea, productName, n, "DisplayName") == null) {
                continue;
            }
            Object location = getEntryValue(registryArea, productName, n, "InstallLocation");
            if (location != null && normalize(location.toString()).equalsIgnoreCase(installDir)) {
                return n;
            }
        }
        return -1;
    }

    private static String entryKey(String registryArea, String productName, int n) {
        return registryArea + "\\" + (n <= 0 ? productName : productName + "(" + n + ")");
    }

    /** A value of an entry, or null when the entry or value is missing (always away from Windows). */
    private static Object getEntryValue(String registryArea, String productName, int n, String valueName) {
        if (!ZGUtil.WIN32) {
            return null;
        }
        try {
            RegKey key = RegKeyFactory.openKey(entryKey(registryArea, productName, n).split("\\\\+"), new RegKeyAccess[] {RegKeyAccess.READ});
            if (key == null) {
                return null;
            }
            try {
                RegValue value = key.getValue(valueName);
                return value == null ? null : value.getData();
            } finally {
                RegKeyFactory.closeKey(key);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static String normalize(String path) {
        String p = path == null ? "" : path.trim();
        while (p.length() > 1 && (p.endsWith("\\") || p.endsWith("/"))) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }
}
