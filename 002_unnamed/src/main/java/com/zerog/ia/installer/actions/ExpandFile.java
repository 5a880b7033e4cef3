package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.VariableFacade;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Expands an archive into the destination folder at install time. The archive is the action's
 * source file (source file types 0 and 1, bundled with the installer and taken from its media
 * when the source is not on this system) or a file already on the
 * target system (type 2, existingFilePath, with variables). This class expands zip and jar
 * archives; StuffIt archives need the Mac OS X expander and are reported as not expanded.
 */
public class ExpandFile extends FileAction {

    public static String[] getSerializableProperties() {
        return new String[] { "sourcePath", "sourceName", "destinationFolder", "destinationName", "sourceFileType", "existingFilePath" };
    }

    private int sourceFileType = 0;
    private String existingFilePath;

    public int getSourceFileType() {
        return sourceFileType;
    }

    public void setSourceFileType(int sourceFileType) {
        this.sourceFileType = sourceFileType;
    }

    public String getExistingFilePath() {
        return existingFilePath;
    }

    public void setExistingFilePath(String existingFilePath) {
        this.existingFilePath = existingFilePath;
    }

    public boolean archiveIsStuffitFormat() {
        String name = getSourceName() == null ? "" : getSourceName().toLowerCase();
        return name.endsWith(".sit") || name.endsWith(".sitx") || name.endsWith(".hqx");
    }

    @Override
    public String getVisualNameSelf() {
        return getSourceName() == null ? "Expand Archive" : "Expand " + getSourceName();
    }

    /** The archive to expand on this system. */
    protected File getArchiveFile() {
        if (sourceFileType == 2 && existingFilePath != null) {
            return new File(VariableFacade.getInstance().substitute(existingFilePath));
        }
        return getSourceFile();
    }

    @Override
    public IAStatus installSelf() throws Exception {
        IAStatus status = newStatus();
        File archive = getArchiveFile();
        File destination = new File(getDestinationPath(), getDestinationName() == null ? "" : getDestinationName()).getCanonicalFile();
        File copy = null;
        try {
            if (sourceFileType != 2 && !archive.isFile()) {
                // a built installer carries the archive in its media, by the archive path the build gave it
                copy = File.createTempFile("expand", getSourceName());
                try (InputStream in = com.zerog.resources.ZGExternalMediaLoader.getInstance().getResource(
                        com.zerog.util.ZGUtil.makeZipArchivePath(getSourcePath(), getSourceName())).getInputStream()) {
                    Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            destination.mkdirs();
            expand(copy != null ? copy : archive, destination);
        } catch (IOException e) {
            status.appendStatus("could not expand " + archive + ": " + e.getMessage(), IAStatus.ERROR);
        } finally {
            if (copy != null) {
                copy.delete();
            }
        }
        return status;
    }

    /** Writes the archive's entries under the destination folder; entries that point outside it are skipped. */
    protected void expand(File archive, File destination) throws IOException {
        if (archiveIsStuffitFormat()) {
            throw new IOException("StuffIt archives are expanded on Mac OS X only");
        }
        InputStream in = new FileInputStream(archive);
        try {
            ZipInputStream zip = new ZipInputStream(in);
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                File target = targetOf(destination, entry.getName());
                if (target == null) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    Files.copy(zip, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    if (entry.getTime() != -1) {
                        target.setLastModified(entry.getTime());
                    }
                }
            }
        } finally {
            in.close();
        }
    }

    /** The file for an entry name, or null when the name leads outside the destination. */
    protected static File targetOf(File destination, String entryName) throws IOException {
        File target = new File(destination, entryName).getCanonicalFile();
        return target.toPath().startsWith(destination.toPath()) ? target : null;
    }
}
