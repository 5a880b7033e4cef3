/*
 * Packs source files chosen by a pattern matcher into a stored zip at build time, and expands that
 * archive into a destination folder at install time. At build, zipTo starts a writer thread that
 * walks the BOM entries from createEntries and writes each match into a ZipOutputStream over an
 * in-memory pipe, while the calling thread hands the pipe's read end and a serialized header to
 * the build output stream. Each entry carries an extra field with a serialized Hashtable of
 * permissions, a seconds-truncated hex time and an MD5, which decodeExtraField reads back under a
 * class allow-list. At install, installSelf prepares the destination folder and runs an expander
 * that calls back here for progress, logging and permissions. Per-entry fields such as entryName,
 * currentEntry and the CRC buffers are reused for each entry, so entries are written one after
 * another.
 */
package com.zerog.ia.installer.actions;

import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.PatternAtom;
import com.zerog.ia.installer.PatternMatcher;
import com.zerog.ia.installer.SimplePatternMatcher;
import com.zerog.ia.installer.util.BOMEntry;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.resources.ZGExternalMediaLoader;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.expanders.ExpandToDiskPMZ;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import unnamed.BuildLog;
import unnamed.ProgressEvent;
import unnamed.BuildEndEvent;
import unnamed.BuildStartEvent;
import unnamed.DirectoryLogEntry;
import unnamed.CreatedFileRecord;
import unnamed.PipedBufferOutputStream;
import unnamed.PipedBufferInputStream;
import unnamed.FlexeraLog;
import unnamed.FlexeraFile;
import unnamed.ExpandEvent;
import unnamed.ExpandListener;
import unnamed.FileCommandBatch;
import unnamed.ArchiveDescriptor;

/**
 * Subclasses supply the BOM entries through createEntries and may override buildArchiveHeader,
 * ignoreDuplicateEntries, shouldLogFiles and shouldCleanDirectories; the build and install flow is
 * driven from here.
 */
public abstract class PatternMatchingZipper extends ExtractZip implements ExpandListener {
    /**
     * Decides which files go into the archive; setPatternMatcher casts to SimplePatternMatcher, so
     * only that type can be stored.
     */
    public SimplePatternMatcher patternMatcher = new SimplePatternMatcher();
    /**
     * Substituted source path of the BOM entry being written, set by resolveDestinationName and
     * stripped from file paths by toRelativeEntryPath.
     */
    public String sourceRoot;
    public int sourceRootLength;
    /**
     * When true, entries are written STORED (method 0), which needs the size and CRC before the
     * data, so prepareZipEntry computes both.
     */
    public boolean storeEntries = true;

    /**
     * Both buffers are allocated at 64 KiB on first use and then reused for every file.
     */
    private byte[] crcBuffer;
    private byte[] copyBuffer;
    /**
     * Scratch state for the entry now being written; writeFile and prepareZipEntry fill it before
     * the zip entry is opened.
     */
    private transient String entryName = null;
    private transient InputStream entryInputStream = null;
    private transient ZipEntry currentEntry = null;
    private transient int bytesRead = 0;
    private transient boolean currentIsDirectory = false;
    private transient long currentSize = 0L;
    public static final String SEP = ZGUtil.FILE_SEPARATOR_AS_STRING;
    private static boolean debugEnabled = FlexeraLog.isDebugEnabled();
    /**
     * The same suffix that getArchiveName appends to every archive name.
     */
    public static final String SPEEDFOLDER_ENDING = "_zg_ia_sf.jar";
    /**
     * Set by installSelf once the destination folder is found or created.
     */
    private boolean directoryExists = false;

    /**
     * Denominator for bytesWritten; installSelf copies totalSize into it before expanding.
     */
    public transient float progressTotal;
    public transient ProgressEvent progressEvent = null;
    private boolean useFilterExtensions = false;
    private boolean reservedOption = true;
    private boolean reservedOption2 = true;
    private boolean createDirectory = true;
    private String directoryName = "";
    /**
     * Sum of the lengths of matched files, from computeTotalSize; used for progress, getSizeSelf
     * and, with patterns, the archive name.
     */
    private long totalSize = 0L;
    /**
     * When false, a directory BOM entry is written as a single folder entry instead of its matched
     * contents.
     */
    private boolean recurseDirEntries = true;
    /**
     * True when the destination folder already existed before installSelf and createDirectory is
     * set.
     */
    public boolean directoryAlreadyExisted = false;

    public int bytesWrittenEvents = 0;
    private transient CRC32 crc = null;
    private transient InputStream crcInputStream = null;
    private transient int crcTotalBytes = 0;
    private transient int crcBytesRead = 0;
    /**
     * Keys of the Hashtable that encodeExtraField serializes into each entry's extra field.
     */
    public static String kPermissionKey = "perm";
    public static String kZipTimeKey = "time";
    public static String kMD5 = "md5";
    /**
     * BOM entries to pack; filled by updatePieceSelf or setEntries, or lazily by zipTo.
     */
    private Vector entries;
    /**
     * Read from a preference in zipTo and passed to the build log as the flag for missing or
     * unreadable files.
     */
    private boolean failOnCheck;

    /**
     * When false, handlePermissionedEntry does nothing.
     */
    private boolean applyPermissions = true;

    /** Resolves the stored source paths on this machine, and the installer variables in paths. */
    protected transient ZGPathManager filePathSubstitutor = ZGPathManager.getInstance();
    protected transient VariableFacade variableSubstitutor = VariableFacade.getInstance();

    /** When set, created directories get unixPermissions instead of the installer's default. */
    private boolean overrideUnixPermissions = false;
    /**
     * Used for created folders only when overrideUnixPermissions is set.
     */
    private String unixPermissions = "755";

    @Override
    public IAStatus installSelf() throws Exception {
       IAStatus _status = new IAStatus(this, IAStatus.INFO);
       String _sourceName = this.getSourceName();
       String _sourcePath = this.getSourcePath();
       if (_sourceName != null && _sourcePath != null) {
          try {
             String _destPath = this.makeDestinationPath();
             FlexeraFile _window = new FlexeraFile(_destPath);
             // An existing folder is only recorded; with cleaning enabled it is also logged for
             // removal unless it is in the installer's do-not-remove list.
             if (this.getCreateDirectory() && _window.exists()) {
                this.directoryAlreadyExisted = true;
                if (this.shouldCleanDirectories()) {
                   Vector _cleanDirs = new Vector();
                   Vector _removeDirs;
                   // Each do-not-remove entry has its variables substituted so it can be compared
                   // to the folder's absolute path; the comparison is an exact string match.
                   if ((_removeDirs = this.getInstaller().getDoNotRemoveFoldersRecursively()) != null) {
                      Iterator _removeDirEnum = _removeDirs.iterator();
                      while(_removeDirEnum.hasNext()) {
                         _cleanDirs.add(this.variableSubstitutor.substitute((String)_removeDirEnum.next()));
                      }
                   }
                   if (_cleanDirs != null && !_cleanDirs.contains(_window.getAbsolutePath())) {
                      this.addLogEntry(new DirectoryLogEntry(this.getInstallComponent(), _window.getAbsolutePath(), this.getShouldUninstall(), this.getRollbackEnabledCancel(), this.getRollbackEnabledError(), true));
                   }
                }
             }
             if (_window.exists()) {
                this.directoryExists = true;
             } else if (this.getCreateDirectory()) {
                this.directoryExists = false;
                long lastModified = -1L;

                String dirname = this.makeDestinationPath();
                // Trailing separators are dropped before the File is built, e.g. "C:\App\\"
                // becomes "C:\App".
                while (dirname.endsWith("\\") || dirname.endsWith("/"))
                   dirname = dirname.substring(0, dirname.length() - 1);
                // Folders created here are marked for uninstall, except that a recursively
                // uninstalled InstallDirCont passes false for that flag; permissions come from
                // this action when overridden, else the installer default.
                InstallerUtil.makeDirectories(new File(dirname), this.getInstallComponent(), true, this instanceof InstallDirCont ? !((InstallDirCont) this).getRecursivelyUninstall() : true, false, this.getShouldUninstall(), this.getRollbackEnabledCancel(), this.getRollbackEnabledError(), false, lastModified, this.getOverrideUnixPermissions() ? this.getUnixPermissions() : InstallerUtil.DEFAULT_UNIX_PERMISSIONS);

                if ((new FlexeraFile(this.makeDestinationPath())).exists()) {
                   this.directoryExists = true;
                } else {
                   System.err.println("Directory does not exist!!");
                }
             }

             InputStream zipSource = this.getSourceInputStream();
             // A stream may already be set; otherwise the archive is looked up by the name
             // getArchiveName gives, and the stream is kept so the expand call below can read it.
             if (zipSource == null) {
                String extractFrom = this.getArchiveName();
                try {
                   zipSource = ZGExternalMediaLoader.getInstance().getResource(extractFrom).getInputStream();
                   this.setSourceInputStream(zipSource);
                } catch (IOException ioe) {
                   // The archive could not be loaded, so install stops with the "no files to
                   // install" status.
                   _status.appendStatus(IAResourceBundle.getValue("Installlog.ExtractZip.nofilestoinstall"), 94);
                   return _status;
                }
             }
             // Progress starts at zero and is measured against the build-time total of matched
             // bytes.
             this.progressEvent = new ProgressEvent(this, 0.0F);
             this.progressTotal = (float) this.totalSize;
             ExpandToDiskPMZ expander = new ExpandToDiskPMZ();
             expander.setListener(this);
             expander.setTimestampBehavior(this.getInstaller().getFileModificationTimestampBehavior());
             expander.setTargetCheck(this.createTargetCheck());
             // When the timestamp behavior is 2, the installer's fixed timestamp is handed to the
             // expander as well.
             if (this.getInstaller().getFileModificationTimestampBehavior() == 2)
                expander.setTimestamp(this.getInstaller().getFileModificationTimestamp());
             // The separator is appended so that entry names are resolved inside the destination
             // folder.
             expander.expand(this.getSourceInputStream(), this.makeDestinationPath() + File.separator, this.getShouldUninstall(), null, this.getRollbackEnabledCancel(), this.getRollbackEnabledError());

             return null;
          }catch(NullPointerException npe){
             _status.appendStatus(IAResourceBundle.getValue("Installlog.ExtractZip.nofilestoinstall"), 94);
          } catch (Throwable t) {
             t.printStackTrace();
             _status.appendStatus(IAResourceBundle.getValue("Installlog.ExtractZip.errorinstall") + " " + t, IAStatus.FATAL_ERROR);
          }

       } else {
          _status.appendStatus(IAResourceBundle.getValue("Installlog.ExtractZip.sourcefoldernotspecified"), IAStatus.WARNING);
       }
        return _status;
    }

    public boolean getUseFilterExtensions() {
        return this.useFilterExtensions;
    }

    public void setUseFilterExtensions(boolean b) {
        this.useFilterExtensions = b;
    }

    public boolean getCreateDirectory() {
        return this.createDirectory;
    }

    @Override
    public void bytesWritten(ExpandEvent e) {
        this.bytesWrittenEvents++;
        float percent = (float) e.getBytesWritten() / this.progressTotal;
        this.progressEvent.setProgress(percent);
        this.processEvent(this.progressEvent);
    }

    /**
     * Opens zipEntry, copies the stream into it through the shared 64 KiB buffer, and in every
     * case flushes, closes the entry and closes the input stream. A duplicate-name ZipException is
     * logged to the build log before being rethrown; other zip errors are rethrown unlogged.
     */
    public void writeEntry(ZipOutputStream zos, InputStream in, ZipEntry zipEntry) throws IOException {
        try {
            zos.putNextEntry(zipEntry);
            this.bytesRead = 0;
            if (this.copyBuffer == null) {
                this.copyBuffer = new byte[65536];
            }
            while((this.bytesRead = in.read(this.copyBuffer)) != -1) {
                zos.write(this.copyBuffer, 0, this.bytesRead);
            }
        } catch (ZipException ze) {
            if (ze.getMessage().indexOf("duplicate") != -1) {
                BuildLog.getInstance().log("Error zipping LOC file " + this.getSourceName() + " : Duplicate entry found: " + zipEntry.getName(), true);
            }

            throw ze;
        } finally {
            zos.flush();
            zos.closeEntry();
            in.close();
        }

    }

    public void setIncludeMode(boolean includeMode) {
        // Passing false turns include patterns into exclude patterns, e.g. include [*.txt] becomes
        // exclude [*.txt] and include empty; with no include patterns, or with true, nothing
        // changes.
        SimplePatternMatcher spm = (SimplePatternMatcher) this.getPatternMatcher();
        if (!includeMode && spm != null && spm.getIncludePatterns() != null && spm.getIncludePatterns().size() > 0) {
            spm.setExcludePatterns(spm.getIncludePatterns());
            spm.setIncludePatterns(new Vector());
        }

    }

    public PatternMatcher getPatternMatcher() {
        return this.patternMatcher;
    }

    public void setPatternMatcher(PatternMatcher patternMatcher) {
        this.patternMatcher = (SimplePatternMatcher) patternMatcher;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        // Passing false sets field 1 of each pattern atom to "No", using the include patterns if
        // any exist and the exclude patterns otherwise; passing true changes nothing.
        if (!ignoreCase) {
            Vector referenceVector = new Vector();
            boolean useIncludeVector = false;
            SimplePatternMatcher spm = (SimplePatternMatcher) this.getPatternMatcher();
            if (spm != null && spm.getIncludePatterns() != null && spm.getIncludePatterns().size() > 0) {
                referenceVector = spm.getIncludePatterns();
                useIncludeVector = true;
            } else {
                if (spm.getExcludePatterns() == null || spm.getExcludePatterns() == null) {
                    return;
                }

                referenceVector = spm.getExcludePatterns();
                useIncludeVector = false;
            }

            Enumeration enumeration = referenceVector.elements();

            while (enumeration.hasMoreElements()) {
                PatternAtom atom = (PatternAtom) enumeration.nextElement();
                atom.setValue(1, "No");
            }

        }
    }

    /**
     * Turns a file path into a zip entry path. If it starts with sourceRoot (compared as-is or
     * with backslashes as slashes), that prefix is cut; the platform separator becomes '/' and one
     * leading "/" or "./" is dropped. Example: root "/src/app", path "/src/app/lib/a.jar" gives
     * "lib/a.jar"; a path outside the root such as "./x/y" gives "x/y".
     */
    private String toRelativeEntryPath(String s) {
        if (!s.startsWith(this.sourceRoot) && !s.replace('\\', '/').startsWith(this.sourceRoot.replace('\\', '/'))) {
            String ss = s.replace(File.separatorChar, '/');
            if (ss.startsWith("/")) {
                ss = ss.substring(1);
            } else if (ss.startsWith("./")) {
                ss = ss.substring(2);
            }

            return ss;
        } else {
            s = s.substring(this.sourceRootLength);
            String ss = s.replace(File.separatorChar, '/');
            if (ss.startsWith("/")) {
                ss = ss.substring(1);
            } else if (ss.startsWith("./")) {
                ss = ss.substring(2);
            }

            return ss;
        }
    }

    /**
     * Needed for STORED entries, whose CRC must be set before writing. Reads the whole file
     * through the shared buffer into a reused CRC32, then checks the byte count against the file
     * length and throws IOException when they differ, e.g. if the file changed while being read.
     */
    private void computeCrc(ZipEntry ze, File f) throws IOException {
        if (this.crc == null) {
            this.crc = new CRC32();
        } else {
            this.crc.reset();
        }

        this.crcInputStream = new FileInputStream(f);
        this.crcBytesRead = 0;
        this.crcTotalBytes = 0;
        if (this.crcBuffer == null) {
            this.crcBuffer = new byte[65536];
        }

        while((this.crcBytesRead = this.crcInputStream.read(this.crcBuffer)) != -1) {
            this.crcTotalBytes += this.crcBytesRead;
            this.crc.update(this.crcBuffer, 0, this.crcBytesRead);
        }

        this.crcInputStream.close();

        if (this.crcTotalBytes != (int) f.length()) {
            throw new IOException("incorrect length while processing: " + f.getPath());
        } else {
            ze.setCrc(this.crc.getValue());
        }
    }

    @Override
    public void updateReferenceID(int n) {
        super.updateReferenceID(n);
        if (this.patternMatcher != null) {
            if (n == 0) {
                this.patternMatcher.resetReferenceID();
            } else {
                this.patternMatcher.releaseReferenceID();
            }
        }

    }

    public void setRecurseDirEntries(boolean recurseDirEntries) {
        this.recurseDirEntries = recurseDirEntries;
    }

    /**
     * A file entry is written only if its resolved path matches the pattern relative to its parent
     * folder. A directory entry is logged if missing, expanded to the matcher's file list when
     * recursing, or written as a bare folder entry. The last argument to writeFile is passed on as
     * encodeExtraField's zip64 flag, so only file entries get that header.
     */
    private void addEntry(ZipOutputStream zos, BOMEntry ce) throws IOException {
        if (ce.isFile()) {
            FlexeraFile f = new FlexeraFile(this.filePathSubstitutor.getSubstitutedFilePath(ce.getSourcePath()));
            if (this.patternMatcher.isMatch(f, new FlexeraFile(f.getParentFile()))) {
                this.writeFile(zos, f, ce, true);
            }
        } else {
            FlexeraFile f = new FlexeraFile(this.filePathSubstitutor.getSubstitutedFilePath(ce.getSourcePath()));
            if (!f.exists()) {
                BuildLog.getInstance().log(this.getVisualNameSelf() + ". Could not locate directory: " + ce.getSourcePath(), this.failOnCheck);
            } else if (this.recurseDirEntries) {
                List fileList = this.patternMatcher.getFileList(f);

                for (int k = 0; k < fileList.size(); ++k) {
                    FlexeraFile file = (FlexeraFile) fileList.get(k);
                    this.writeFile(zos, file, ce, false);
                }
            } else {
                this.writeFile(zos, f, ce, false);
            }
        }

    }

    @Override
    public String getDestinationName() {
        String s = SEP;
        if (!this.getCreateDirectory()) {
            s = SEP;
        } else {
            s = this.getDirectoryName() + SEP;
        }

        return s;
    }

    @Override
    public int getUninstallSequenceNum() {
        // The char literal widens to the int 0x0807.
        return '\u0807';
    }

    public void setDirectoryName(String dir) {
        this.directoryName = dir;
    }

    public String getDirectoryName() {
        return this.directoryName;
    }

    /**
     * Logs a missing file and returns; otherwise resolves the entry name, skips "" and ".", and
     * prepares the entry. Files are copied by writeEntry; directories are written as an entry with
     * no data, and a duplicate-name error on one is logged and rethrown.
     */
    private void writeFile(ZipOutputStream zos, File f, BOMEntry ce, boolean recursing) throws IOException {
        InputStream is = null;
        if (!f.exists()) {
            BuildLog.getInstance().log(this.getVisualNameSelf() + ". Could not locate file: " + f.getPath(), this.failOnCheck);
        } else {
            // Fills entryName, which prepareZipEntry uses as the zip entry name.
            this.resolveDestinationName(ce, f);
            if (!this.entryName.equals("") && !this.entryName.equals(".")) {
                this.currentIsDirectory = f.isDirectory();
                // Directories are given size 0 so prepareZipEntry writes them STORED with size and
                // CRC 0.
                this.currentSize = this.currentIsDirectory ? 0L : f.length();
                this.prepareZipEntry(f, ce, recursing);
                if (!this.currentIsDirectory) {
                    try {
                        is = new FileInputStream(f);
                    } catch (FileNotFoundException fnfe) {
                        BuildLog.getInstance().log(this.getVisualNameSelf() + ". Could not open file: " + fnfe.getMessage(), this.failOnCheck);

                        // The file vanished or became unreadable after the exists check; the
                        // failure is logged and nothing is written for it.
                        return;
                    }

                    this.writeEntry(zos, is, this.currentEntry);
                } else {
                    try {
                        zos.putNextEntry(this.currentEntry);
                    } catch (ZipException ze) {
                        if (ze.getMessage().indexOf("duplicate") != -1) {
                            BuildLog.getInstance().log("Error zipping LOC file " + this.getSourceName() + " : Duplicate entry found: " + this.currentEntry.getName(), true);
                            throw ze;
                        }
                    }
                }

                // Finishes the folder entry opened above before the next entry is added.
                zos.flush();
                zos.closeEntry();

            }
        }
    }

    /**
     * Builds the Hashtable {perm if present, time, md5}, serializes it with Java object
     * serialization, and sets the bytes as the entry's extra field. The time is the hex of the
     * time with milliseconds dropped, e.g. 1500 becomes 1000 and then "3e8". When
     * createZip64Header is set, a zip64 header is added unless the field already holds one.
     */
    public static void encodeExtraField(ZipEntry zipEntry, BOMEntry ce, long localModTime, String md5, boolean createZip64Header) throws IOException {
        Hashtable extraHash = new Hashtable();
        if (ce.getPermissions() != null) {
            extraHash.put(kPermissionKey, ce.getPermissions());
        }

        extraHash.put(kZipTimeKey, formatZipTime(localModTime));
        extraHash.put(kMD5, md5);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(extraHash);
        oos.close();
        zipEntry.setExtra(baos.toByteArray());


        if(createZip64Header) {
            byte[] extraField = zipEntry.getExtra();

            if(extraField != null && !ZGUtil.isZip64HeaderPresent(extraField)) {
                zipEntry.setExtra(ZGUtil.addZip64Header(extraField));
            } else {
                zipEntry.setExtra(extraField);
            }
        }
    }

    /**
     * Takes the serialized part out of the raw extra field and reads it back as the Hashtable
     * written by encodeExtraField. Any class outside isExtraFieldClass makes resolveClass throw
     * InvalidClassException; a ClassNotFoundException gives null.
     */
    public static Hashtable decodeExtraField(ZipEntry zipEntry) throws IOException {
        Object o = null;

        byte[] extraField = ZGUtil.getExtraField(zipEntry.getExtra());

        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(extraField);
            ObjectInputStream ois = new ObjectInputStream(bais) {
                @Override
                protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isExtraFieldClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in extra field");
                    }
                    return super.resolveClass(desc);
                }
            };
            Hashtable extraHash = (Hashtable) ois.readObject();
            ois.close();
            return extraHash;
        } catch (ClassNotFoundException cnfe) {
            return null;
        }
    }

    private static boolean isExtraFieldClass(String name) {
        // Integer and Long descriptors bring their superclass Number with them during
        // deserialization, so Number has to be accepted too.
        return "java.util.Hashtable".equals(name)
                || "java.lang.String".equals(name)
                || "java.lang.Number".equals(name)
                || "java.lang.Integer".equals(name)
                || "java.lang.Long".equals(name)
                || "java.lang.Boolean".equals(name);
    }

    /**
     * Creates currentEntry named entryName and sets its extra field; directories get an empty MD5.
     * Zero-size entries are STORED with size 0 and CRC 0; other entries are STORED with real size
     * and computed CRC only when storeEntries is set, otherwise they keep the stream's default
     * method.
     */
    private void prepareZipEntry(File f, BOMEntry ce, boolean recursing) throws IOException {
        this.currentEntry = new ZipEntry(this.entryName);
        long localModTime = this.currentIsDirectory ? f.lastModified() : f.lastModified();
        String md5 = this.currentIsDirectory ? "" : FileUtil.getMD5OfFile(f);
        encodeExtraField(this.currentEntry, ce, localModTime, md5, recursing);
        if (debugEnabled) {
            System.err.println("Entering timestamp for entry: " + this.currentEntry.getName() + " (" + md5 + ") : " + f.lastModified());
        }

        if (this.currentSize == 0L) {
            this.currentEntry.setMethod(0);
            this.currentEntry.setSize(0L);
            this.currentEntry.setCrc(0L);
        } else if (this.storeEntries) {
            this.currentEntry.setMethod(0);
            this.currentEntry.setSize(this.currentSize);
            this.computeCrc(this.currentEntry, f);
        }

    }

    /**
     * Also sets sourceRoot and its length for toRelativeEntryPath. For a directory BOM entry the
     * name is its destination path, a '/' if needed, then the file's path relative to the root;
     * for a file entry it is the destination path alone. Any folder name ends with '/'. Example:
     * destination "lib", root "/src/lib", file "/src/lib/a/b.jar" gives "lib/a/b.jar".
     */
    public String resolveDestinationName(BOMEntry ce, File f) {
        this.sourceRoot = this.filePathSubstitutor.getSubstitutedFilePath(ce.getSourcePath());
        this.sourceRoot = ZGUtil.removeDoubleSlashes(this.sourceRoot);
        if (this.sourceRoot != null) {
            this.sourceRootLength = this.sourceRoot.length();
        }

        boolean appendSlashToName = ce.isDirectory() && ce.getDestinationPath().length() > 0 && !ce.getDestinationPath().endsWith("/");
        if (ce.isDirectory()) {
            this.entryName = ce.getDestinationPath() + (appendSlashToName ? "/" : "") + this.toRelativeEntryPath(f.getPath());
        } else {
            this.entryName = ce.getDestinationPath();
        }

        if (f.isDirectory() && !this.entryName.endsWith("/")) {
            this.entryName = this.entryName + "/";
        }

        return this.entryName;
    }

    public static String formatZipTime(long t) {
        // The hex string keeps only whole seconds, so times are compared at one-second resolution.
        return Long.toHexString(removeMilliseconds(t));
    }

    public static long removeMilliseconds(long t) {
        // Integer division drops the milliseconds, e.g. 1234567 becomes 1234000.
        return t / 1000L * 1000L;
    }

    public void setEntries(Vector newentries) {
        this.entries = newentries;
    }

    @Override
    public void zipTo(ZGBuildOutputStream zstream, Hashtable params) {
        this.zipTo(zstream, params, false);
    }

    /**
     * Builds this action's archive into the build stream. A writer thread produces the zip into a
     * 64 KiB pipe while this thread passes the pipe's read end and header to zstream.
     * Duplicate-entry errors are logged as skipped and not marked as errors; other failures are
     * logged as errors. Afterwards a still-running writer gets one second, is then interrupted and
     * is joined before the end event.
     */
    public void zipTo(ZGBuildOutputStream zstream, Hashtable params, boolean detectBeanShell) {
        if (this.entries == null) {
            this.entries = this.createEntries(this.installer);
        }

        if (!this.hasSource()) {
            BuildLog.getInstance().log(this.getVisualNameSelf() + ": No source given", false);
        } else {
            if (debugEnabled) {
                System.err.println(this.getVisualNameSelf() + " Vector:");
                Enumeration enumeration = this.entries.elements();

                while (enumeration.hasMoreElements()) {
                    System.err.println(enumeration.nextElement());
                }
            }

            String sourcePath = ZGUtil.removeDoubleSlashes(this.getSourcePath());
            if (sourcePath != null && this.getSourceName() != null) {
                System.err.println(this.getVisualNameSelf() + "(BUILD): " + sourcePath + this.getSourceName());
            }

            // Missing files fail the check unless the preference is set to false.
            this.failOnCheck = Preferences.getPreferences().getBooleanProperty("designer.loc.failoncheck", true);

            this.processEvent(new BuildStartEvent(this));

            PipedBufferInputStream rpos = null;
            PipedBufferOutputStream ris = null;

            try {
                rpos = new PipedBufferInputStream(new byte[65536]);
                ris = new PipedBufferOutputStream(rpos);
            } catch (IOException ioe) {
                BuildLog.getInstance().logFileError(this.getVisualNameSelf(), this.getSourceName(), this.filePathSubstitutor.getSubstitutedFilePath(this.getSourcePath()) + this.getSourceName(), "Unable to create pipe: " + ioe.getMessage());
                return;
            }

            Thread writerThread = this.startWriterThread(ris);
            long startTime = System.currentTimeMillis();

            try {
                this.writeArchive(zstream, rpos, detectBeanShell);
            } catch (ZipException ze) {
                if (ze.getMessage().indexOf("duplicate") != -1) {
                    BuildLog.getInstance().log("Skipped duplicated resource: " + sourcePath, false);
                } else {
                    BuildLog.getInstance().log(ze.getMessage(), true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                BuildLog.getInstance().log(ex.getMessage(), true);
            } finally {
                zstream.setNotifyWhenDuplicateEntries(false);
                // Gives the writer a chance to finish, then interrupts it so the join below does
                // not wait for ever on a stalled pipe.
                if (writerThread.isAlive()) {
                    try {
                        Thread.sleep(1000L);
                    } catch (Exception ignored) {
                        ;
                    }

                    if (writerThread.isAlive()) {
                        writerThread.interrupt();
                    }
                }

            }

            try {
                writerThread.join();
            } catch (InterruptedException ignored) {
                ;
            }

            double elapsedTime = (double) (System.currentTimeMillis() - startTime) / 1000.0D;
            System.err.println("     (ELAPSED TIME): " + elapsedTime + " seconds.");
            this.processEvent(new BuildEndEvent(this));
        }
    }

    /**
     * Duplicate notice follows ignoreDuplicateEntries. With timestamp behavior 1, the source
     * folder's modification time goes into the descriptor, otherwise -1. The Hashtable from
     * buildArchiveHeader is serialized as the descriptor's header data before the pipe is handed
     * over.
     */
    private void writeArchive(ZGBuildOutputStream zstream, PipedBufferInputStream rpos, boolean detectBeanShell) throws ZipException, IOException {
        zstream.setNotifyWhenDuplicateEntries(!this.ignoreDuplicateEntries());
        long timestampOfSourceFolder = -1L;
        if (this.getInstaller().getFileModificationTimestampBehavior() == 1 && this.getSourcePath() != null && this.getSourceName() != null) {
            File timestampSource = new File(this.getSourcePath(), this.getSourceName());
            if (timestampSource.exists()) {
                timestampOfSourceFolder = timestampSource.lastModified();
            }
        }

        ArchiveDescriptor dad = new ArchiveDescriptor(this.getArchiveName(), 8, timestampOfSourceFolder, detectBeanShell, this.getSourceLocation());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(this.buildArchiveHeader(dad));
        oos.close();
        dad.setHeaderData(baos.toByteArray());
        baos.close();
        zstream.addInputStream(rpos, dad);

    }

    /**
     * Subclasses override this to add header values; the base header is empty.
     */
    public Hashtable buildArchiveHeader(ArchiveDescriptor dad) throws IOException {
        return new Hashtable();
    }

    /**
     * Runs writeZip over the entries on a new thread at normal priority (5). Interrupts, zip
     * errors and I/O errors are reported but not rethrown, and the pipe is always flushed and
     * closed so the reading side sees end of stream.
     */
    private Thread startWriterThread(final OutputStream ros) {
        Thread writerThread = new Thread() {
            @Override
            public void run() {
                try {
                    PatternMatchingZipper.this.writeZip(ros, PatternMatchingZipper.this.entries);
                } catch (InterruptedIOException iioe) {
                    System.err.println("thread got interrupted.");
                } catch (ZipException ze) {
                    System.err.println(ze.getMessage());
                } catch (IOException ioe) {
                    BuildLog.getInstance().log(PatternMatchingZipper.this.getVisualNameSelf() + "experienced an error during build." + ioe, true);
                } finally {
                    try {
                        ros.flush();
                        ros.close();
                    } catch (IOException ignored) {
                        ;
                    }

                }

            }
        };
        writerThread.setPriority(5);
        writerThread.start();
        return writerThread;
    }

    @Override
    public void writeFilePathToInstallerLog(String path, boolean isDirectory, boolean notify, boolean overwrite, boolean keepTimestamp) {
        if (this.shouldLogFiles()) {
            if (isDirectory) {
                this.addLogEntry(new DirectoryLogEntry(this.getInstallComponent(), path, this.getShouldUninstall(), this.getRollbackEnabledCancel(), this.getRollbackEnabledError(), false));
            } else {
                this.addLogEntry(new CreatedFileRecord(this.getInstallComponent(), path, this.getShouldUninstall(), this.getRollbackEnabledCancel(), this.getRollbackEnabledError()));
            }
        }

    }

    @Override
    public void handlePermissionedEntry(String path, String perms, boolean debug) {
        if (debugEnabled) {
            System.err.println("handlePermissionedEntry: path: " + path + " perms: " + perms);
        }

        if (this.applyPermissions && ZGUtil.UNIX) {
            if (perms != null) {
                if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()) {
                    FileCommandBatch.getInstance().setAttributes(path, new int[]{0, 1}, new String[]{perms, ZGUtil.getUnixAdminGroupName()}, false);
                } else {
                    FileCommandBatch.getInstance().setUnixPermissions(path, perms, false, false);
                }
            } else if (this.getInstaller() != null && this.getInstaller().getUnixPermissions() != null && !"".equals(this.getInstaller().getUnixPermissions()) && !ZGUtil.MACOSX) {
                FileCommandBatch.getInstance().setUnixPermissions(path, this.getInstaller().getUnixPermissions(), debug, false);
            } else if (this.getInstaller() != null && this.getInstaller().getMacOSXPermissions() != null && !"".equals(this.getInstaller().getMacOSXPermissions()) && ZGUtil.MACOSX) {
                if (ZGUtil.isRunningAuthenticator()) {
                    FileCommandBatch.getInstance().setAttributes(path, new int[]{0, 1}, new String[]{this.getInstaller().getMacOSXPermissions(), ZGUtil.getUnixAdminGroupName()}, debug);
                } else {
                    FileCommandBatch.getInstance().setMacOSXPermissions(path, this.getInstaller().getMacOSXPermissions(), debug);
                }
            } else {
                System.err.println("CAN'T GET DEFAULT PERMISSIONS FROM INSTALLER");
                if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()) {
                    FileCommandBatch.getInstance().setAttributes(path, new int[]{0, 1}, new String[]{null, ZGUtil.getUnixAdminGroupName()}, debug);
                } else {
                    FileCommandBatch.getInstance().setUnixPermissions(path, null, debug, false);
                }
            }

        }
    }

    /**
     * Wraps the pipe end in a ZipOutputStream, defaults it to STORED when storeEntries is set,
     * adds every BOM entry in order, and closes the stream so the central directory is written and
     * the pipe closes.
     */
    private void writeZip(OutputStream ros, Vector v) throws IOException
    {
        ZipOutputStream env = new ZipOutputStream(ros);
        if (this.storeEntries) {
            env.setMethod(0);
        }

        Enumeration enumeration = v.elements();
        while (enumeration.hasMoreElements()) {
            final BOMEntry ce = (BOMEntry) enumeration.nextElement();
            addEntry(env, ce);
        }
        env.flush();
        env.close();
    }

    public void setCreateDirectory(boolean b) {
        this.createDirectory = b;
    }


    @Override
    public long getSizeSelf() {
        return totalSize;
    }

    public void setTotalSize(final long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    @Override
    public void updatePieceSelf() {
        this.entries = this.createEntries(this.getInstaller());
        if (this.entries != null) {
            this.setTotalSize(this.computeTotalSize(this.entries));
            this.addClasspathEntries(this.entries);
        }
    }

    /**
     * Each classpath entry adds the destination folder's variable name plus its escaped
     * destination path, unless the classpath already holds that string, so repeated updates do not
     * add duplicates.
     */
    private void addClasspathEntries(Vector v) {
        Enumeration enumeration = v.elements();

        while (enumeration.hasMoreElements()) {
            BOMEntry ce = (BOMEntry) enumeration.nextElement();
            if (ce.inClasspath() && !this.installer.getClasspath().contains(this.getDestinationFolder().getVariableName() + this.escapeSeparators(ce.getDestinationPath()))) {
                this.installer.getClasspath().addElement(this.getDestinationFolder().getVariableName() + this.escapeSeparators(ce.getDestinationPath()));
            }
        }

    }

    /**
     * Turns each '/' or '\' into "$/$", e.g. "lib\x/a.jar" becomes "lib$/$x$/$a.jar".
     */
    private String escapeSeparators(String s) {
        StringBuffer result = new StringBuffer();
        StringTokenizer tokens = new StringTokenizer(s, "/\\", true);

        while (tokens.hasMoreTokens()) {
            String nextToken;
            if ((nextToken = tokens.nextToken()).equals("/") || nextToken.equals("\\")) {
                result.append("$/$");
            } else {
                result.append(nextToken);
            }
        }

        return result.toString();
    }

    public boolean getOverrideUnixPermissions() {
        return this.overrideUnixPermissions;
    }

    public void setOverrideUnixPermissions(boolean overrideUnixPermissions) {
        this.overrideUnixPermissions = overrideUnixPermissions;
    }

    public String getUnixPermissions() {
        return this.unixPermissions;
    }

    public void setUnixPermissions(String unixPermissions) {
        this.unixPermissions = unixPermissions;
    }

    /** The source folder in the project's stored form (with its access path). */
    public String getRawSourcePath() {
        return this.sourcePath;
    }

    /** The archive's name in the installer: the stored source folder and name as a zip path. */
    public String makeZipArchivePath() {
        return ZGUtil.makeZipArchivePath(getRawSourcePath(), getSourceName());
    }

    /** Whether a second entry of the same name is skipped quietly instead of being reported. */
    public boolean ignoreDuplicateEntries() {
        return false;
    }

    public boolean hasSource() {
        return this.getSourcePath() != null && this.getSourceName() != null;
    }

    /**
     * Adds the lengths of all files the matcher accepts. A file entry is matched on its stored
     * path against its parent, but measured at its path resolved on this machine; a directory
     * entry adds every matching file found recursively. An entry that throws adds nothing and the
     * loop goes on.
     */
    private long computeTotalSize(Vector v) {
        FlexeraFile file = null;
        FlexeraFile source = null;
        long totalSize = 0L;
        Enumeration enumeration = v.elements();

        while (enumeration.hasMoreElements()) {
            try {
                BOMEntry ce = (BOMEntry) enumeration.nextElement();
                if (ce.isFile()) {
                    file = new FlexeraFile(ce.getSourcePath());
                    source = new FlexeraFile(file.getParentFile());
                    if (this.patternMatcher.isMatch(file, source)) {
                        totalSize += (new FlexeraFile(this.filePathSubstitutor.getSubstitutedFilePath(ce.getSourcePath()))).length();
                    }
                } else {
                    source = new FlexeraFile(this.filePathSubstitutor.getSubstitutedFilePath(ce.getSourcePath()));
                    Vector fileList = source.getFiles(true);

                    for (int i = 0; i < fileList.size(); ++i) {
                        file = (FlexeraFile) fileList.get(i);
                        if (this.patternMatcher.isMatch(file, source)) {
                            totalSize += file.length();
                        }
                    }
                }
            } catch (Exception ignored) {
                ;
            }
        }

        return totalSize;
    }

    /**
     * Supplies the BOM entries to pack; called by updatePieceSelf and, when no entries are set, by
     * zipTo.
     */
    public abstract Vector createEntries(Installer installer);

    /**
     * The zip path of the source, then "_" and the total size when patterns are set, then the
     * speed-folder suffix, e.g. "<path>_4096_zg_ia_sf.jar". Because the size is part of the name,
     * a change in the matched bytes changes the name.
     */
    public String getArchiveName() {
        StringBuffer buff = new StringBuffer();
        buff.append(this.makeZipArchivePath());
        if (this.hasPatterns()) {
            buff.append("_");
            buff.append(this.getTotalSize());
        }

        buff.append("_zg_ia_sf.jar");
        return buff.toString();
    }

    private boolean hasPatterns() {
        // Both pattern lists are expected to be non-null here.
        return this.patternMatcher.getIncludePatterns().size() > 0 || this.patternMatcher.getExcludePatterns().size() > 0;
    }

    public String getSourceLocation() {
        // Path and name are joined without a separator, so the stored path is expected to end with
        // one; a folder gets a trailing separator added.
        String bshPath = this.filePathSubstitutor.getSubstitutedFilePath(this.getRawSourcePath());
        File folder = new File(bshPath, this.getSourceName());
        String sourceLoc = bshPath + this.getSourceName();
        if (folder.isDirectory() && sourceLoc.lastIndexOf(File.separator) != sourceLoc.length() - 1) {
            sourceLoc = sourceLoc + File.separator;
        }

        return sourceLoc;
    }

    /**
     * Subclasses return false to keep expanded paths out of the install log.
     */
    public boolean shouldLogFiles() {
        return true;
    }

    /**
     * When a subclass returns true, an already existing destination folder is logged for removal.
     */
    public boolean shouldCleanDirectories() {
        return false;
    }

}
