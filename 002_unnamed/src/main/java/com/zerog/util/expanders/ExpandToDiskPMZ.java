package com.zerog.util.expanders;

import com.zerog.ia.installer.actions.PatternMatchingZipper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.ExpandEvent;
import unnamed.ExpandListener;
import unnamed.FlexeraLog;
import unnamed.TargetCheck;

/**
 * Expands the archive a PatternMatchingZipper action built (its "_zg_ia_sf.jar") into the
 * destination folder at install time. Each entry's extra field carries its permissions and
 * modification time; the listener logs every path for uninstall, applies the permissions and
 * follows the bytes written.
 */
public class ExpandToDiskPMZ {

    /** Timestamp behaviour: files get the time given by setTimestamp. */
    public static final int FIXED_TIMESTAMP = 2;

    private ExpandListener listener;
    private int timestampBehavior;
    private long timestamp = -1L;
    private TargetCheck targetCheck;

    public void setListener(ExpandListener listener) {
        this.listener = listener;
    }

    public void setTimestampBehavior(int timestampBehavior) {
        this.timestampBehavior = timestampBehavior;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTargetCheck(TargetCheck targetCheck) {
        this.targetCheck = targetCheck;
    }

    /**
     * @param destination the folder path, ending in a separator
     * @param installedPaths when not null, collects the paths written
     */
    public void expand(InputStream in, String destination, boolean shouldUninstall, Vector installedPaths, boolean rollbackOnCancel, boolean rollbackOnError) throws IOException {
        File root = new File(destination).getCanonicalFile();
        ZipInputStream zip = new ZipInputStream(in);
        byte[] buffer = new byte[65536];
        long written = 0L;
        try {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                File target = new File(root, entry.getName()).getCanonicalFile();
                if (!target.toPath().startsWith(root.toPath())) {
                    FlexeraLog.log("Skipping archive entry outside the destination: " + entry.getName());
                    continue;
                }
                Hashtable extra = null;
                if (entry.getExtra() != null) {
                    try {
                        extra = PatternMatchingZipper.decodeExtraField(entry);
                    } catch (IOException e) {
                        extra = null;
                    }
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    if (targetCheck != null) {
                        targetCheck.setTargetPath(target.getPath());
                        targetCheck.check();
                        if (!targetCheck.isPassed()) {
                            FlexeraLog.log("Not overwriting " + target.getPath() + ": " + targetCheck.getMessage());
                            continue;
                        }
                    }
                    target.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        for (int n; (n = zip.read(buffer)) != -1;) {
                            out.write(buffer, 0, n);
                            written += n;
                        }
                    } finally {
                        out.close();
                    }
                    if (listener != null) {
                        listener.bytesWritten(new ExpandEvent(this, written));
                    }
                }
                setTime(target, entry, extra);
                if (installedPaths != null) {
                    installedPaths.addElement(target.getPath());
                }
                if (listener != null) {
                    listener.writeFilePathToInstallerLog(target.getPath(), entry.isDirectory(), false, true, timestampBehavior == FIXED_TIMESTAMP);
                    listener.handlePermissionedEntry(target.getPath(), extra == null ? null : (String) extra.get(PatternMatchingZipper.kPermissionKey), false);
                }
            }
        } finally {
            zip.close();
        }
    }

    private void setTime(File target, ZipEntry entry, Hashtable extra) {
        long time = entry.getTime();
        if (timestampBehavior == FIXED_TIMESTAMP && timestamp != -1L) {
            time = timestamp;
        } else if (extra != null && extra.get(PatternMatchingZipper.kZipTimeKey) != null) {
            time = Long.parseLong((String) extra.get(PatternMatchingZipper.kZipTimeKey), 16);
        }
        if (time != -1L) {
            target.setLastModified(time);
        }
    }
}
