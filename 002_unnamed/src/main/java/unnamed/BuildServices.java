/*
 * Declares the services that installer builders call during a build; it holds no state of its own.
 * They cover finding the web, CD, temp, shared, output, source and target trees, copying files,
 * trees and zip entries, logging and progress, cancellation checks, and reporting each kind of
 * exception or error. UnixArchiveBuild makes calls with these signatures on the object from
 * getBuildPaths. There it pairs a start Calendar with logTimestamp, and registers staging folders
 * with addBuildInfoEntry before copying trees.
 */
package unnamed;

import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.installer.InstallPiece;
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
	public BuildFile getWebBuildPath();

	public BuildFile getCdBuildPath();

	public BuildFile getWebTempPath();

	public BuildFile getCdTempPath();

	public BuildFile getSharedPath();

	/**
	 * UnixArchiveBuild calls this on a staging folder's InstallerData archive before that folder
	 * is copied into the target output.
	 */
	public boolean canWriteFile(File file);

	/**
	 * UnixArchiveBuild registers each existing staging folder here with type 15 and a null name.
	 */
	public void addBuildInfoEntry(BuildFile path, int type, String name, BuildInfo buildInfo);

	/**
	 * startTime marks when the step began; UnixArchiveBuild takes it just before each web or CD
	 * pass, so the logged span covers that pass alone.
	 */
	public void logTimestamp(String message, Calendar startTime);

	public boolean isBuildCancelled();

	public BuildFile getCdOutputPath();

	public BuildFile getWebOutputPath();

	public BuildOptions getBuildOptions();

	public boolean isVmEnabled();

	public BuildFile resolveFiles(String name, Vector files, String target) throws IOException;

	public InputStream openZipEntry(BuildFile fileWrapper, String entryName, String resolveMode, ZipFile out) throws IOException;

	public long getEntrySize(BuildFile path, String entryName);

	public void logMessage(String message);

	public void setStatusVisible(boolean visible);

	public void setProgress(int progress);

	public void flushBuildLog();

	public BuildFile getInstallerPath();

	public BuildFile getResourcePath();

	public BuildFile resolveSubPath(BuildFile resolveType, int fileLen);

	public void copyBuildFile(File source, BuildFile path, File out) throws IOException, BuildException;

	public BuildFile getOutputDirectory();

	public void reportException(Exception exception, String message);

	public void reportError(String message);

	public void reportOutOfMemory(OutOfMemoryError error);

	public void reportNullError(NullPointerException exception, String message);

	public void reportMissingFile(FileNotFoundException exception, String message);

	public BuildFile getTempDirectory();

	public void reportBuildFailure(BuildException buildAbort, String message, String details);

	public void reportFailure(Exception exception);

	public String getBuildName();

	/** Writes an installer's launcher settings (its .lax file) to path. */
	public void writeArtifact(LaxProperties properties, int type, BuildFile path) throws IOException;

	public String getVersionString();

	public String getPlatformName();

	/**
	 * UnixArchiveBuild passes overwrite true for its web copy and false for its CD copy, and false
	 * for both other flags in each call.
	 */
	public void copyTree(BuildFile source, BuildFile destParent, boolean overwrite, boolean resolveSymbolicLinks, boolean notSameSourceAndDestOK) throws IOException;

	public void copyFiles(BuildFile source, BuildFile destParent, boolean notSameSourceAndDestOK) throws IOException;

	public BuildFile getSourceDirectory();

	public BuildFile getTargetDirectory();

	public Installer getInstaller();

	public BuildFile resolveTargetPath(BuildFile resolveType, int fileLen);

	public BuildSettings getBuildSettings();

	/** The builders of install pieces report their progress and failures, and hand on files every installer gets. */
	public void updateStatus(InstallPiece piece, String msg, String msg2);

	public void addCommonFile(File pathToShared);

	public void notifyFatalError(InstallPiece piece, String keyWithoutPeriod, String helpMessage);

	public BuildFile getCurrentPath();

	public void reportIoError(IOException exception, String message);

	public void reportFatalError(Error error, String message, int code);

	public boolean isBuildRunning();

	public void logException(String contextSupplier, String userMessage, int status, Exception cause);

	public void writeLog(int level, String message, File file);
}
