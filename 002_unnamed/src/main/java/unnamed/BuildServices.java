package unnamed;

import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.installer.Installer;
import com.zerog.resources.BuildInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;
import java.util.zip.ZipFile;

/**
 * Common operations that are available to many classes.
 */
public interface BuildServices
{
	public FileWrapper getWebBuildPath();

	public FileWrapper getCdBuildPath();

	public FileWrapper getWebTempPath();

	public FileWrapper getCdTempPath();

	public FileWrapper getSharedPath();

	public boolean canWriteFile(File file);

	/**
	 * Records build info for a path; the Unix archive build passes type 15 with a null name for
	 * each staging dir.
	 */
	public void addBuildInfoEntry(FileWrapper path, int type, String name, BuildInfo buildInfo);

	/**
	 * Logs the message together with the time elapsed since startTime, taken from a Calendar
	 * captured when the step began.
	 */
	public void logTimestamp(String message, Calendar startTime);

	public boolean isBuildCancelled();

	public FileWrapper getCdOutputPath();

	public FileWrapper getWebOutputPath();

	public BuildOptions getBuildOptions();

	public boolean isVmEnabled();

	public FileWrapper resolveFiles(String name, Vector files, String target) throws IOException;

	public InputStream openZipEntry(FileWrapper fileWrapper, String entryName, String resolveMode, ZipFile out) throws IOException;

	public long getEntrySize(FileWrapper path, String entryName);

	public void logMessage(String message);

	public void setStatusVisible(boolean visible);

	public void setProgress(int progress);

	public void flushBuildLog();

	public FileWrapper getInstallerPath();

	public FileWrapper getResourcePath();

	public FileWrapper resolveSubPath(FileWrapper resolveType, int fileLen);

	public void copyBuildFile(File source, FileWrapper path, File out) throws IOException, BuildAbortException;

	public FileWrapper getOutputDirectory();

	public void reportException(Exception exception, String message);

	public void reportError(String message);

	public void reportOutOfMemory(OutOfMemoryError error);

	public void reportNullError(NullPointerException exception, String message);

	public void reportMissingFile(FileNotFoundException exception, String message);

	public FileWrapper getTempDirectory();

	public void reportBuildFailure(BuildAbortException buildAbort, String message, String details);

	public void reportFailure(Exception exception);

	public String getBuildName();

	public void writeArtifact(BuildArchive archive, int type, FileWrapper path) throws IOException;

	public String getVersionString();

	/**
	 * Name of the machine's platform; the Unix archive build writes it into build log entries,
	 * including FAILURE entries.
	 */
	public String getPlatformName();

	/**
	 * Copies the source tree under destParent; overwrite and symlink resolution are set per call,
	 * and notSameSourceAndDestOK is passed by name only.
	 */
	public void copyTree(FileWrapper source, FileWrapper destParent, boolean overwrite, boolean resolveSymbolicLinks, boolean notSameSourceAndDestOK) throws IOException;

	/**
	 * Copies files from source under destParent; notSameSourceAndDestOK is passed by name only.
	 */
	public void copyFiles(FileWrapper source, FileWrapper destParent, boolean notSameSourceAndDestOK) throws IOException;

	public FileWrapper getSourceDirectory();

	public FileWrapper getTargetDirectory();

	public Installer getInstaller();

	public FileWrapper resolveTargetPath(FileWrapper resolveType, int fileLen);

	public BuildSettings getBuildSettings();

	public FileWrapper getCurrentPath();

	public void reportIoError(IOException exception, String message);

	public void reportFatalError(Error error, String message, int code);

	public boolean isBuildRunning();

	/**
	 * Logs an exception with a context string, a user message and a status code.
	 */
	public void logException(String contextSupplier, String userMessage, int status, Exception cause);

	public void writeLog(int level, String message, File file);
}
