/*
 * Extracts a zip archive's entries into files and directories and returns the created outputs in
 * entry order. Each entry that is non-blank and accepted by the filter is checked for .. segments,
 * mapped to an output file, written or created as a directory, and then passed to the listener,
 * which may expand it further. The setters store configuration in public fields and must be called
 * before extract. With no mapper or filter set, entries go under the output directory after
 * variable substitution, and every entry is accepted.
 */
package unnamed;

import com.zerog.ia.installer.util.ZGPathManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * <p>Extracts the entries of a zip archive into an output directory.</p>
 */
public class FlexeraZipExtractor implements FlexeraExtractor {
    public FlexeraPathMapper mapper;
    public FlexeraExtractListener listener;

    /**
     * inputFile must be set before extract; outputDir is read by mappers that use it, such as the
     * fallback one below.
     */
    public File inputFile, outputDir;
    public FlexeraEntryFilter filter;
    public ZGPathManager pathManager = ZGPathManager.getInstance();

    @Override
    public void setInputFile(File inputFile) {
        this.inputFile = inputFile;
    }

    @Override
    public void setOutputDir(File outputDir) {
        // A null output directory means the current directory; otherwise the absolute path is
        // substituted once here, so mappers receive a directory with its variables already
        // expanded.
        if (outputDir == null) {
            this.outputDir = new File(".");
        } else {
            this.outputDir = new File(pathManager.getSubstitutedFilePath(outputDir.getAbsolutePath()));
        }
    }

    @Override
    public void setFilter(FlexeraEntryFilter filter) {
        this.filter = filter;
    }

    /**
     * Never returns null: with no filter set, a new accept-all filter is created on each call.
     */
    public FlexeraEntryFilter getFilter() {
        if (filter != null) {
            return filter;
        } else {
            return new FlexeraEntryFilter() {
                @Override
                public boolean accept(String path) {
                    return true;
                }
            };
        }
    }

    @Override
    public void setMapper(FlexeraPathMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public void setListener(FlexeraExtractListener listener) {
        this.listener = listener;
    }

    @Override
    public List extract() throws IOException {
        List output = new ArrayList();
        // The fallback mapper is stored in the field, so it stays in place for later extract calls
        // on this instance.
        if (mapper == null) {
            mapper = new FlexeraPathMapper() {
                @Override
                public File resolve(String entryName) throws IOException {
                    return new File(outputDir, pathManager.getSubstitutedFilePath(entryName));
                }
            };
        }
        ZipFile zipFile = new ZipFile(inputFile);
        ZipEntry entry;
        InputStream in;
        FlexeraEntryFilter fi = getFilter();
        try {
        for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
            entry = (ZipEntry) entries.nextElement();
            // Blank entry names are skipped before the filter ever sees them.
            if (entry.getName().trim().length() > 0 && fi.accept(entry.getName())) {
                String path = entry.getName();
                // A name with a .. segment, such as a/../b or a\..\b, aborts the whole extraction
                // with an IOException, and files written for earlier entries stay on disk.
                if (hasParentSegment(path)) {
                    zipFile.close();
                    throw new IOException("Invalid zip entry name: " + path);
                }
                in = zipFile.getInputStream(entry);
                File outFile = mapper.resolve(path);
                if (!entry.isDirectory()) {
                    // A mapper may return null to drop an entry; such an entry produces no file
                    // and is not listed in the result.
                    if (outFile != null) {
                        // Missing parent directories are created, and failing to create them
                        // aborts the extraction.
                        if (!outFile.getParentFile().exists()) {
                            FlexeraLog.infoOut("creating: " + outFile.getParentFile().getAbsolutePath());
                            if (!outFile.getParentFile().mkdirs()) {
                                throw new IOException("Failed to create output directory: " + outFile.getParent());
                            }
                        }
                        StreamUtil.copy(in, new FileOutputStream(outFile), true, true);
                        // The listener runs only after the copy has returned, so a nested archive
                        // is expanded from the file on disk.
                        if (listener != null) {
                            listener.expandNested(outFile);
                        }
                        // The file is listed even if the listener has since replaced it with an
                        // unpacked folder.
                        output.add(outFile);
                    }
                } else if (entry.isDirectory()) {
                    if (outFile != null) {
                        if (!outFile.exists()) {
                            FlexeraLog.infoOut("creating: " + outFile.getParentFile().getAbsolutePath());
                            if (!outFile.mkdirs()) {
                                throw new IOException("Failed to create output directory: " + outFile.getParent());
                            }
                        }
                        if (listener != null) {
                            listener.expandNested(outFile);
                        }

                        output.add(outFile);
                    }
                }
            }
        }
        } finally {
            // The archive is closed whether the loop ends normally or by an exception.
            zipFile.close();
        }
        return output;
    }

    /**
     * Splits on both forward and back slashes, so either separator style is checked; only segments
     * exactly equal to .. count, so a name like a..b passes.
     */
    private static boolean hasParentSegment(String name) {
        String[] segments = name.split("[/\\\\]");
        for (int i = 0; i < segments.length; i++) {
            if (segments[i].equals("..")) {
                return true;
            }
        }
        return false;
    }
}
