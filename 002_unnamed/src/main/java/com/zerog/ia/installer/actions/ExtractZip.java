package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Expands a zip archive of the project (sourceName in the folder sourcePath) into the destination
 * folder when the installer runs.
 */
public class ExtractZip extends FileAction {
    private transient InputStream sourceInputStream;

    public static String[] getSerializableProperties() {
        return new String[] {"sourcePath", "sourceName", "destinationFolder", "destinationName", "description"};
    }

    public String getArchiveName() {
        return getSourceFile().getPath();
    }

    public InputStream getSourceInputStream() {
        return sourceInputStream;
    }

    public void setSourceInputStream(InputStream sourceInputStream) {
        this.sourceInputStream = sourceInputStream;
    }

    /** The folder the entries go in: the destination folder, plus the destination name if set. */
    /** The archive's path on the build or source system; "" when the action names none. */
    public String makeSourcePath() {
        return getSourcePath() == null ? "" : getSourceFile().getPath();
    }

    public String makeDestinationPath() {
        String name = getDestinationName();
        return name.length() == 0 ? getDestinationPath() : getDestinationPath() + File.separator + name;
    }

    @Override
    public String getLogDescription() {
        return "Expand Archive: " + makeDestinationPath();
    }

    @Override
    public IAStatus installSelf() throws Exception {
        IAStatus status = newStatus();
        File dir = new File(makeDestinationPath()).getCanonicalFile();
        try (InputStream in = sourceInputStream != null ? sourceInputStream : new FileInputStream(getArchiveName());
             ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                File target = new File(dir, entry.getName()).getCanonicalFile();
                if (!target.toPath().startsWith(dir.toPath())) {
                    status.appendStatus("entry outside the destination skipped: " + entry.getName(), IAStatus.WARNING);
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                Files.copy(zip, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                if (entry.getTime() != -1) {
                    target.setLastModified(entry.getTime());
                }
            }
        } catch (IOException e) {
            status.appendStatus("could not expand " + getArchiveName() + ": " + e.getMessage(), IAStatus.FATAL_ERROR);
        }
        return status;
    }
}
