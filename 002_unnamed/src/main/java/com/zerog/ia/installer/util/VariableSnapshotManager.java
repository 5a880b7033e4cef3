package com.zerog.ia.installer.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import com.zerog.util.ZGUtil;

import unnamed.FlexeraLog;

/**
 * Keeps the install's variables beside the uninstaller (installvariables.properties) when the
 * install ends, so that a later run on the installed instance (maintenance, uninstall) starts
 * from the values the install ended with. varAsProps holds the snapshot found on the class path
 * of the run (the uninstaller folder once the instance's uninstaller is loaded).
 */
public class VariableSnapshotManager {
    public static final String SNAPSHOT_FILE_NAME = "installvariables.properties";

    public static Properties varAsProps = readSnapshot();

    private static VariableSnapshotManager instance;

    private String serializationLocation;

    public static synchronized VariableSnapshotManager getInstance() {
        if (instance == null) {
            instance = new VariableSnapshotManager();
        }
        return instance;
    }

    /** The folder the snapshot is written to (the uninstaller's folder). */
    public void setSerializationLocation(String location) {
        this.serializationLocation = location;
    }

    public String getSerializationLocation() {
        return serializationLocation;
    }

    /**
     * Writes the current variables (as text) to the snapshot file; nothing when no location is set.
     * A maintenance add or repair, which does not rebuild the uninstaller, rewrites the snapshot
     * it was started with, beside the uninstaller.
     */
    public void store() {
        int mode = unnamed.InstallerModeController.getProcessingMode();
        if (serializationLocation == null && (mode == 1 || mode == 3)) {
            serializationLocation = com.zerog.ia.installer.Uninstaller.getInstance().getUninstallerJarDirectory().getPath();
        }
        if (serializationLocation == null) {
            return;
        }
        Properties snapshot = new Properties();
        Hashtable variables = VariableManager.getInstance().getSortedVariables();
        for (Enumeration e = variables.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            Object value = variables.get(key);
            if (key != null && value != null) {
                snapshot.put(key.toString(), value.toString());
            }
        }
        File dir = new File(serializationLocation);
        dir.mkdirs();
        try {
            OutputStream out = new FileOutputStream(new File(dir, SNAPSHOT_FILE_NAME));
            try {
                snapshot.store(out, null);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            FlexeraLog.logError("VariableSnapshotManager: cannot write the variable snapshot: " + e.getMessage());
        }
    }

    private static Properties readSnapshot() {
        Properties snapshot = new Properties();
        String dir = ZGUtil.findInPaths(SNAPSHOT_FILE_NAME);
        if (dir != null) {
            try {
                InputStream in = new FileInputStream(new File(dir, SNAPSHOT_FILE_NAME));
                try {
                    snapshot.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                FlexeraLog.logError("VariableSnapshotManager: cannot read the variable snapshot: " + e.getMessage());
            }
        }
        return snapshot;
    }
}
