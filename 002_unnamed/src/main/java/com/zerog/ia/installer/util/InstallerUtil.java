/*
 * Static helpers for an installer. They probe whether a directory is writable, create directory
 * trees parents-first (recording created directories for the uninstaller, queuing Unix permission
 * commands and setting timestamps), read timestamps from zip entries, and handle Windows registry
 * work for file associations: choosing a free progID, deleting progID keys only when this
 * installer owns them, and clearing the icon cache. They also inspect file ACLs and hold the
 * process-wide verbose and security-mode flags. defaultPermissions is shared by the
 * directory-creation methods, and setLastModifiedMethod is resolved once by the static initializer
 * before any timestamp is set.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.FileAssociationAction;
import com.zerog.ia.installer.actions.GetRegEntry;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.util.ZGUtil;
import com.zerog.util.nativelib.win32.Registry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclEntryPermission;
import java.nio.file.attribute.AclEntryType;
import java.nio.file.attribute.AclFileAttributeView;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;

import unnamed.FileCommandBatch;
import unnamed.FileSystemRedirection;
import unnamed.IconCachePolicy;
import unnamed.UninstallRecorder;
import unnamed.CreatedDirectoryRecord;
import unnamed.InstallerLog;
import unnamed.FlexeraFile;
import unnamed.DefaultRegistryHandler;
import unnamed.RegistryQuery;
import unnamed.XmlElement;
import unnamed.XmlParser;
import unnamed.XmlUtil;

public class InstallerUtil
{
	/**
	 * Marker that createDirectoryWithPermissions compares the permissions argument against; a
	 * value equal to it means no permissions command is queued. It is public and mutable, and
	 * createDirectory passes whatever it currently holds.
	 */
	public static String defaultPermissions = "NO_PERMISSIONS";
	/** The permissions argument that leaves the Unix permissions of new directories as they are made. */
	public static final String DEFAULT_UNIX_PERMISSIONS = "NO_PERMISSIONS";
	public static String extraFieldValidationMarker = "@DisableExtraFieldValidation@";
	/**
	 * Process-wide flags with plain getters and setters; securityMode is one of the three
	 * conditions checked by isSecureInstallation.
	 */
	private static boolean verbose = false;
	private static boolean securityMode = false;

	/**
	 * Walks up from path to its nearest existing ancestor by cutting at the last separator, then
	 * writes and deletes a probe file there. Example: for "/opt/app/sub" where only "/opt" exists,
	 * the probe goes into "/opt". The result is true only if the write succeeds.
	 */
	public static boolean isWritableDirectory(String path)
	{
		File file = new File(path);

		while (!(file.exists())) {
			int fileSeparatorIndex = file.getPath().lastIndexOf(ZGUtil.FILE_SEPARATOR);
			if (fileSeparatorIndex > -1) {
				file = new File(file.getPath().substring(0, fileSeparatorIndex));
			}
			else {
				break;
			}
		}

		// Remembers whether the probed directory existed before mkdirs, so a directory made only
		// for the probe is removed again after the test.
		boolean exists = file.exists();

		try {
			// After the loop, file is an existing ancestor or a path with no separator left, so
			// mkdirs only creates something in the second case; mkdir is a fallback if mkdirs
			// throws.
			file.mkdirs();
		}
		catch (Exception e) {
			try {
				file.mkdir();
			}
			catch (Exception ex) {
			}
		}

		try {
			File testFile = new File(file.getPath() + ZGUtil.FILE_SEPARATOR + "test");
			// Picks the first unused name in the order test, test1, test2, so an existing file is
			// never overwritten by the probe.
			int index = 1;

			while (testFile.exists()) {
				testFile = new File(file.getPath() + ZGUtil.FILE_SEPARATOR + "test" + index);
				index++;
			}

			FileOutputStream fileOutputStream = new FileOutputStream(testFile);
			PrintStream printStream = new PrintStream(fileOutputStream);
			printStream.println("I can write here!");
			printStream.close();
			fileOutputStream.close();
			testFile.delete();
			if (!exists) {
				file.delete();
			}
			return true;
		}
		catch (Exception e) {
			// Any failure to open, write or close the probe counts as not writable; the boolean
			// results of delete are ignored.
			return false;
		}
	}

	/**
	 * Creates an ad-hoc InstallDirectory object corresponding to the given location on disk.
	 */
	public static InstallDirectory createInstallDirectory(Installer installer, final File destination)
	{
		InstallDirectory dummy;
		// The anonymous subclass overrides only getDestinationPath, computing it on each call: a
		// directory gives its absolute path, anything else gives its parent plus a separator, and
		// a null destination gives an empty string.
		dummy = new InstallDirectory()
		{
			@Override
			public String getDestinationPath()
			{
				String path = "";
				if (destination != null) {
					if (destination.isDirectory()) {
						path = destination.getAbsolutePath();
					}
					else {
						path = destination.getParent() + File.separator;
					}
				}
				return path;
			}
		};
		dummy.setInstaller(installer);
		// The destination name is the last element of the path, whether or not it is a directory.
		dummy.setDestinationName(destination.getName());
		return dummy;
	}

	/**
	 * Makes the directory and its missing parents (recorded for the uninstaller when they count as
	 * uninstallable and the action's files are uninstalled), with the given Unix permissions.
	 *
	 * @return	<code>false</code> if the directory could not be made
	 */
	public static boolean makeDirectories(File directory, InstallComponent component, boolean executableBit, boolean directoriesAreUninstallable, boolean stickyBit, boolean shouldUninstall, boolean rollbackOnCancel, boolean rollbackOnError, boolean fireLifecycleEvents, long timestamp, String permissions) throws Exception
	{
		// An existing directory returns true at once, with no permission command, no timestamp
		// change and no uninstall record.
		if (directory.isDirectory()) {
			return true;
		}
		// Records for uninstall only when both directoriesAreUninstallable and shouldUninstall are
		// true; overwriteIfPresent is passed as false, and writable and group-readable are passed
		// as true.
		return createDirectoryWithPermissions(directory, component, directoriesAreUninstallable && shouldUninstall, stickyBit, false, executableBit, true, true, fireLifecycleEvents, timestamp, permissions);
	}

	/**
	 * Creates the given directory and any missing parent directories with the default permissions.
	 *
	 * @throws Exception if the target exists, but is not a directory.
	 */
	public synchronized static boolean createDirectory(File name, InstallComponent associatedComponent, boolean directoriesAreUninstallable, boolean stickyBit, boolean overwriteIfPresent, boolean executableBit, boolean writableDirectory, boolean groupReadableDirectory, boolean fireLifecycleEvents, long timestamp) throws Exception
	{
		// Passes defaultPermissions, so the equality check in createDirectoryWithPermissions
		// always skips queuing a permissions command.
		return createDirectoryWithPermissions(name, associatedComponent, directoriesAreUninstallable, stickyBit, overwriteIfPresent, executableBit, writableDirectory, groupReadableDirectory, fireLifecycleEvents, timestamp, defaultPermissions);
	}

	/**
	 * Creates the given directory and any missing parent directories, parents first.
	 * On Mac OS X and UNIX the given permissions are applied unless they equal the
	 * default marker, and the timestamp is set unless it is -1.
	 *
	 * @return	<code>false</code> if the directory itself could not be created,
	 * <code>true</code> otherwise.
	 *
	 * @throws Exception if the target exists, but is not a directory.
	 */
	public synchronized static boolean createDirectoryWithPermissions(File name, InstallComponent associatedComponent, boolean directoriesAreUninstallable, boolean stickyBit, boolean overwriteIfPresent, boolean executableBit, boolean writableDirectory, boolean groupReadableDirectory, boolean fireLifecycleEvents, long timestamp, String permissions) throws Exception
	{
		// Recurses through createDirectory on the parent, which in turn recurses, so missing
		// ancestors are made top-down. Example: with "/a" present, creating "/a/b/c" first creates
		// "/a/b", where the call for "/a" returns true, and then creates "/a/b/c".
		if (!name.exists()) {
			File file = new File(FlexeraFile.getNormalizedPath(name));
			String parent = file.getParent();
			// A Windows drive parent such as "R:" on its own is drive-relative, so the separator
			// is appended to target the drive root.
			if (ZGUtil.WIN32 && parent.endsWith(":")) {
				//  Example:  if parent is "R:", add "\" to make "R:\"
				parent += File.separator;
			}
			if (createDirectory(new File(parent),
					associatedComponent,
					directoriesAreUninstallable,
					stickyBit,
					overwriteIfPresent,
					executableBit,
					writableDirectory,
					groupReadableDirectory,
					false,
					timestamp)) {
				// A mkdir failure here, or a false result from the parent call, propagates false
				// up through every enclosing level.
				if (file.mkdir()) {
					// The directory is recorded only when lifecycle events are not being fired, so
					// a top-level call that fires them leaves its own directory unrecorded here.
					if (associatedComponent != null && directoriesAreUninstallable && !fireLifecycleEvents) {
						UninstallRecorder.getInstance().addRecord(new CreatedDirectoryRecord(associatedComponent,
								file.getAbsolutePath(),
								executableBit,
								writableDirectory,
								groupReadableDirectory,
								stickyBit));
					}

					if (file.exists()) {
						// Permissions are only queued on the shared command batch, not applied at
						// once, and only on Mac OS X and UNIX.
						if (!permissions.equals(defaultPermissions) && (ZGUtil.MACOSX || ZGUtil.UNIX)) {
							FileCommandBatch.getInstance().addSingleRecursiveCommand(file.getAbsolutePath(), permissions, false);
						}

						// -1 is the "no timestamp" value; setLastModifiedTime ignores it as well.
						if (timestamp != -1) {
							setLastModifiedTime(file, timestamp);
						}
					}
				}
				else {
					// unable to create the directory
					return false;
				}
			}
			else {
				// unable to create the parent directory
				return false;
			}

			return true;
		}
		else if (!name.isDirectory()) {
			// An existing directory falls through to true even when overwriteIfPresent is set;
			// only an existing non-directory throws.
			throw new Exception("Cannot replace existing file \"" + FlexeraFile.getNormalizedPath(name) + "\" with a directory");
		}

		return true;
	}

	/**
	 * Integer division drops the milliseconds: 1234567 becomes 1234000. For negative values Java
	 * truncates toward zero, so -1500 becomes -1000.
	 */
	public static long truncateToSecond(long modDate)
	{
		return ((modDate / 1000) * 1000);
	}

	/**
	 * Parses base-16, so "ff" gives 255; null or non-hex text gives -1, which callers treat as "no
	 * value".
	 */
	public static long parseHexLong(String str)
	{
		long retTime = -1;

		if (str != null) {
			try {
				retTime = Long.parseLong(str, 16);
			}
			catch (NumberFormatException nfe) {
				retTime = -1;
			}
		}

		return retTime;
	}

	/**
	 * Reads the timestamp as hex text stored in the entry's extra field; if that is absent or does
	 * not parse, it falls back to entry.getTime(), which is itself -1 when the entry has no time.
	 */
	public static long getZipEntryTime(ZipEntry entry)
	{
		long retTime = -1;
		byte[] zipTime = entry.getExtra();

		if (zipTime != null) {
			// Decodes the extra bytes with the platform default charset before hex parsing.
			String hexString = new String(zipTime);
			retTime = parseHexLong(hexString);
			if (retTime == -1) {
				retTime = entry.getTime();
			}
		}
		else {
			retTime = entry.getTime();
		}
		return retTime;
	}

	/**
	 * Set the last modified time of a file on the disk.
	 */
	public static void setLastModifiedTime(File file, long lastModified)
	{
		// Uses the method resolved by the static initializer; if it was not found, or the time is
		// -1, nothing happens. Failures are printed to stderr rather than thrown.
		if (setLastModifiedMethod != null) {
			if (lastModified != -1) {
				try {
					setLastModifiedMethod.invoke(file, new Long(lastModified));
				}
				catch (Throwable t) {
					System.err.println("InstallerUtil: exception occurred setting timestamp");
					t.printStackTrace();
				}
			}
		}
	}

	/**
	 * This declaration must stay above the static block: static initializers run in textual order,
	 * so a "= null" placed after the block would wipe out the method it found.
	 */
	public static Method setLastModifiedMethod = null;
	static {
		try {
			setLastModifiedMethod = File.class.getMethod("setLastModified", new Class[]{Long.TYPE});
		}
		catch (Throwable t) {
			System.err.println("InstallerUtil: File.setLastModified not supported by current JVM");
			setLastModifiedMethod = null;
		}
	}

	/**
	 * A null installer counts as having an uninstaller. Otherwise it scans the installer's
	 * MakeExecutable children and returns true at the first one that is an InstallUninstaller.
	 */
	public static boolean hasUninstaller(Installer installer)
	{
		boolean hasUninstaller = false;
		if (installer == null) {
			hasUninstaller = true;
		}
		else {
			Enumeration makeExecutables = installer.getChildrenOfType(MakeExecutable.class);
			while (makeExecutables.hasMoreElements()) {
				Object obj = makeExecutables.nextElement();
				if (obj instanceof InstallUninstaller) {
					hasUninstaller = true;
					break;
				}
			}
		}
		return hasUninstaller;
	}

	/**
	 * Empties a progID key in the order children before parents: each verb's command subkey, then
	 * the verb keys, then shell, then DefaultIcon. It then blanks the default value, removes three
	 * named values and sends a change notification. The progID key itself is kept, and any
	 * Throwable turns the result into false.
	 */
	public static boolean deleteProgIdKeys(String progID)
	{
		String progIDKey = "HKEY_CLASSES_ROOT\\" + progID;
		int defaultSam = 983103;
		boolean success = true;
		try {
			DefaultRegistryHandler registry = DefaultRegistryHandler.getInstance();
			String shellKey = progIDKey + "\\shell";
			if (registryKeyExists(shellKey)) {
				int openedKey = Registry.openKey(shellKey, defaultSam);
				int subkeyCount = Registry.queryKeySubKeyCnt(openedKey);
				// Verb names are collected during the first pass, and the verb keys are deleted
				// only in the second, so no key is removed while enumeration by index is still
				// running.
				String[] subkeys = new String[subkeyCount];
				for (int i = 0; i < subkeyCount; i++) {
					String subkey = Registry.enumKey(openedKey, i);
					subkeys[i] = subkey;
					Registry.openKey(openedKey, subkey, defaultSam);
					String commandKey = progIDKey + "\\shell\\" + subkey + "\\command";
					if (registryKeyExists(commandKey)) {
						registry.deleteRegistryKey(commandKey);
					}
				}

				for (String subKey : subkeys) {
					String currentSubKey = progIDKey + "\\shell\\" + subKey;
					if (registryKeyExists(currentSubKey)) {
						registry.deleteRegistryKey(currentSubKey);
					}
				}
				registry.deleteRegistryKey(shellKey);
			}

			String defaultIconSubKey = progIDKey + "\\DefaultIcon";
			if (registryKeyExists(defaultIconSubKey)) {
				registry.deleteRegistryKey(defaultIconSubKey);
			}
			// The default value is set to an empty string rather than deleted.
			registry.setRegistryKeyValue(progIDKey, "", "");
			registry.deleteRegistryKeyValue(progIDKey, "FriendlyTypeName");
			registry.deleteRegistryKeyValue(progIDKey, "CreatedBy");
			registry.deleteRegistryKeyValue(progIDKey, "TimeStamp");
			notifyRegistryChange(Integer.MIN_VALUE, progID);
		}
		catch (Throwable t) {
			success = false;
		}

		return success;
	}

	/**
	 * Builds "auto" + extension + ".file", so ".txt" gives "auto.txt.file". A free key is used as
	 * is. An existing key is reused if its CreatedBy matches, otherwise a numbered variant is
	 * chosen. Any error keeps the base name.
	 */
	public static String createAutoProgId(String extension, String createdBy)
	{
		String progID = "auto" + extension + ".file";
		String keyName = "HKEY_CLASSES_ROOT\\" + progID;
		try {
			if (!registryKeyExists(keyName)) {
				return progID;
			}
			else {
				progID = chooseProgId(keyName, progID, createdBy);
			}
		}
		catch (Throwable t) {
		}

		return progID;
	}

	/**
	 * Null becomes "". Otherwise the text is trimmed and a leading dot added if missing: " txt "
	 * gives ".txt", ".txt" stays the same, and all-whitespace gives "".
	 */
	public static String normalizeExtension(String extension)
	{
		String normalizedExtension = extension == null ? "" : extension.trim();
		if (normalizedExtension.trim().length() != 0 && !normalizedExtension.startsWith(".")) {
			normalizedExtension = '.' + normalizedExtension;
		}
		return normalizedExtension;
	}

	public static boolean registryKeyExists(String key)
	{
		return RegistryQuery.keyExists(key);
	}

	/**
	 * Recurses into ActionGroups for their FileAssociationAction children. In prefix mode
	 * (isUseSuffix false) it removes progID keys only if they are owned. In suffix mode it acts
	 * only when the extension key's default value equals the action's progID. Failures are logged
	 * once as a warning, not thrown. The success and icon-clearing flags are local, so each nested
	 * group logs and clears on its own.
	 */
	public static void removeFileAssociations(Enumeration actions)
	{
		DefaultRegistryHandler.getInstance();
		Object currentObject;
		boolean success = true;
		boolean doIconClearing = false;
		while (actions.hasMoreElements()) {
			currentObject = actions.nextElement();
			if (currentObject instanceof ActionGroup) {
				removeFileAssociations(((ActionGroup)currentObject).getChildrenOfType(FileAssociationAction.class));
			}
			if (currentObject instanceof FileAssociationAction) {
				FileAssociationAction fileAssociationAction = (FileAssociationAction)currentObject;
				if (fileAssociationAction.isUseSuffix() == false) {
					try {
						removeFileAssociationIfOwned(fileAssociationAction);
					}
					catch (Throwable t) {
						success = false;
					}
				}
				else {
					String key = "HKEY_CLASSES_ROOT\\" + normalizeExtension(fileAssociationAction.getExtension());
					if (registryKeyExists(key)) {
						try {
							String progID = fileAssociationAction.getProgID().trim();
							String registeredID = new GetRegEntry().getRegValue(key, "");
							// Only an exact match between the registered default value and the
							// trimmed progID marks the association as this action's, which also
							// makes the icon cache eligible for clearing.
							if (registeredID != null && registeredID.trim().length() != 0 && progID.equals(registeredID)) {
								doIconClearing = true;
								if (!removeFileAssociation(key, fileAssociationAction)) {
									success = false;
								}
							}
						}
						catch (Throwable t) {
							success = false;
						}
					}
				}
			}
		}

		if (doIconClearing == true && IconCachePolicy.isClearingEnabled()) {
			clearIconCache();
		}
		if (success == false) {
			InstallerLog.warn(FileAssociationAction.DESCRIPTION + ":  Problem occured while removing file association registry keys");
		}
	}

	/**
	 * The progID key counts as owned only when it exists and both its CreatedBy and TimeStamp
	 * values equal the action's. A failed deletion is thrown as IllegalStateException, which
	 * removeFileAssociations turns into a warning.
	 */
	private static void removeFileAssociationIfOwned(FileAssociationAction fileAssociationAction)
	{
		String progIDkey = "HKEY_CLASSES_ROOT\\" + fileAssociationAction.getPrefix();
		String currentProgID = fileAssociationAction.getCreatedBy();
		String progIDStamp = fileAssociationAction.getTimeStamp();
		GetRegEntry getRegEntryAction = new GetRegEntry();
		String registeredProgID = getRegEntryAction.getRegValue(progIDkey, "CreatedBy");
		String registeredProgStamp = getRegEntryAction.getRegValue(progIDkey, "TimeStamp");
		if (registryKeyExists(progIDkey) && currentProgID.equals(registeredProgID) && progIDStamp.equals(registeredProgStamp)) {
			if (!deleteProgIdKeys(fileAssociationAction.getPrefix())) {
				throw new IllegalStateException("Could not delete progID keys for " + fileAssociationAction.getPrefix());
			}
		}
	}

	public static boolean notifyRegistryChange(int flags, String progID)
	{
		return RegistryQuery.notifyAssociationChanged(flags, progID);
	}

	/**
	 * Parses InstallScript.iap_xml from the installer directory, following root, then
	 * installationObjects, then its first object, then that object's object children. Each child
	 * whose class attribute contains "FileAssociationAction" becomes an action filled from the
	 * first child's text of its progID, extension, timeStamp and createdBy properties. Only that
	 * single level is searched.
	 */
	public static Vector readFileAssociations(String installerPath)
	{
		Vector extensions = new Vector();
		File installScriptFile = new File(installerPath, "InstallScript.iap_xml");
		if (installScriptFile != null && installScriptFile.exists()) {
			try {
				XmlParser installScriptReader = new XmlParser(installScriptFile);
				XmlElement rootElement = installScriptReader.getRootElement();
				XmlElement installationObjectsElement = XmlUtil.getChild(rootElement, "installationObjects");
				XmlElement objectElement = XmlUtil.getChild(installationObjectsElement, "object");
				Vector objectList = XmlUtil.getChildren(objectElement, "object");
				Enumeration folderObjects = objectList.elements();
				XmlElement currentObjectElement;
				while (folderObjects.hasMoreElements()) {
					currentObjectElement = (XmlElement)folderObjects.nextElement();
					if (currentObjectElement.getAttribute("class") != null && currentObjectElement.getAttribute("class").contains("FileAssociationAction")) {
						try {
							Vector propertyList = XmlUtil.getChildren(currentObjectElement, "property");
							FileAssociationAction action = new FileAssociationAction();
							Enumeration propertyElements = propertyList.elements();
							while (propertyElements.hasMoreElements()) {
								XmlElement currentProperty = (XmlElement)propertyElements.nextElement();

								if (currentProperty.getAttribute("name") != null && currentProperty.getAttribute("name").equals("progID")) {
									action.setProgID(((XmlElement)currentProperty.getChildren().elementAt(0)).getText());
								}
								else if (currentProperty.getAttribute("name") != null && currentProperty.getAttribute("name").equals("extension")) {
									action.setExtension(((XmlElement)currentProperty.getChildren().elementAt(0)).getText());
								}
								else if (currentProperty.getAttribute("name") != null && currentProperty.getAttribute("name").equals("timeStamp")) {
									action.setTimeStamp(((XmlElement)currentProperty.getChildren().elementAt(0)).getText());
								}
								else if (currentProperty.getAttribute("name") != null && currentProperty.getAttribute("name").equals("createdBy")) {
									action.setCreatedBy(((XmlElement)currentProperty.getChildren().elementAt(0)).getText());
								}
							}
							// Actions with an empty extension are dropped. An error on one element
							// skips only that element, while a parse error returns whatever was
							// collected so far.
							if (!action.getExtension().equals("")) {
								extensions.add(action);
							}
						}
						catch (Throwable t) {
							continue;
						}
					}
				}
			}
			catch (Throwable t) {

			}
		}
		return extensions;
	}

	/**
	 * Reuses the existing progID when its CreatedBy equals ours, so reinstalling keeps the same
	 * name; otherwise it looks for a free numbered variant.
	 */
	private static String chooseProgId(String keyName, String progID, String createdBy)
	{
		GetRegEntry getRegEntryAction = new GetRegEntry();
		String idCreatedBy = getRegEntryAction.getRegValue(keyName, "CreatedBy");
		if (idCreatedBy != null && idCreatedBy.equals(createdBy)) {
			return progID;
		}
		return findFreeProgId(progID);
	}

	/**
	 * Tries progID.1 through progID.20 and returns the first whose key is absent, for example
	 * "auto.txt.file.1". If all twenty exist, the unchanged base progID is returned.
	 */
	private static String findFreeProgId(final String progID)
	{
		String selectedProgID = progID;
		String candidateID = "";
		boolean foundFreeProgID = false;

		final int MAX_ATTEMPTS = 20;

		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			candidateID = progID + "." + i;
			String candidateKey = "HKEY_CLASSES_ROOT\\" + candidateID;
			if (!registryKeyExists(candidateKey)) {
				foundFreeProgID = true;
				break;
			}
		}

		if (foundFreeProgID) {
			selectedProgID = candidateID;
		}

		return selectedProgID;
	}

	/**
	 * The version checks run in order: Windows 7 gets the -ClearIconCache run, Windows 10 and 8.1
	 * get the -show run, any other Windows gets both, and non-Windows systems get nothing.
	 */
	public static void clearIconCache()
	{
		String command[] = {"ie4uinit.exe", "-ClearIconCache"};
		String command2[] = {"ie4uinit.exe", "-show"};

		if (ZGUtil.WIN7) {
			runCommand(command);
		}
		else if (ZGUtil.WIN10 || ZGUtil.WIN8_1) {
			runCommand(command2);
		}
		else if (ZGUtil.WIN32) {
			runCommand(command);
			runCommand(command2);
		}
	}

	/**
	 * Starts the process without waiting for it or reading its output. If starting fails and
	 * isWin64 is false, it retries once with file system redirection disabled. The finally block
	 * restores redirection even when the retry fails.
	 */
	private static void runCommand(String[] command)
	{
		try {
			System.err.println("Clearing Windows Icon Cache");
			ProcessBuilder builder = new ProcessBuilder(command);
			Process p = builder.start();
		}
		catch (Exception e) {
			if (ZGUtil.isWin64()) {
				return;
			}
			try {
				FileSystemRedirection.getInstance();
				FileSystemRedirection.disable();
				ProcessBuilder builder = new ProcessBuilder(command);
				Process p = builder.start();
			}
			catch (Throwable x) {
				return;
			}
			finally {
				FileSystemRedirection.getInstance().restore();
			}
		}
	}

	/**
	 * If the progID key exists, the extension's default and Content Type values are blanked and
	 * the progID keys deleted only when the stored TimeStamp equals the action's trimmed stamp. A
	 * mismatch changes nothing and still returns true. If the key is absent, the extension values
	 * are blanked at once, and errors there reach the caller's catch.
	 */
	private static boolean removeFileAssociation(String key, FileAssociationAction action)
	{
		String progID = "HKEY_CLASSES_ROOT\\" + action.getProgID();
		boolean successRemove = true;
		DefaultRegistryHandler registry = DefaultRegistryHandler.getInstance();

		if (registryKeyExists(progID)) {
			String stampID = new GetRegEntry().getRegValue(progID, "TimeStamp");
			String stampAction = action.getTimeStamp().trim();
			if (stampID != null && stampID.equals(stampAction)) {
				try {
					registry.setRegistryKeyValue(key, "", "");
					registry.setRegistryKeyValue(key, "Content Type", "");
					if (!deleteProgIdKeys(action.getProgID())) {
						successRemove = false;
					}
				}
				catch (Throwable t) {
					successRemove = false;
				}
			}
		}
		else {
			registry.setRegistryKeyValue(key, "", "");
			registry.setRegistryKeyValue(key, "Content Type", "");
		}
		return successRemove;
	}

	/**
	 * Reads the whole file, decodes it with the default charset and compares its end against the
	 * platform line separator, so on Windows a file ending in a bare "\n" gives false. Read errors
	 * are logged and give false.
	 */
	public static boolean endsWithLineSeparator(String path)
	{
		boolean result = false;
		try {
			byte[] encoded = Files.readAllBytes(Paths.get(path));

			String content = new String(encoded);
			result = content.endsWith(System.lineSeparator());
		}
		catch (Exception ex) {
			InstallerLog.error("Error occured while reading file to modify: " + ex.getMessage());
		}
		return result;
	}

	/**
	 * Non-Windows systems give false. On Windows the probe creates and then deletes a key under
	 * HKEY_LOCAL_MACHINE\SOFTWARE\Classes, and any Throwable gives false; resetDpiUnaware uses
	 * this as its gate.
	 */
	public static boolean hasSystemClassesKey()
	{
		boolean success = true;
		if (!ZGUtil.WIN32) {
			return false;
		}
		try {
			// Succeeds only if a key can be created and deleted under HKLM\SOFTWARE\Classes
			String systemClassesKey = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Classes\\ ";
			DefaultRegistryHandler.getInstance().createRegistryKey(systemClassesKey, 983103);
			DefaultRegistryHandler.getInstance().deleteRegistryKey(systemClassesKey);
		}
		catch (Throwable t) {
			success = false;
		}
		return success;
	}

	/**
	 * Starts from true and turns false only when an ALLOW entry for the Users principal grants
	 * write data, ACL, attributes or owner; DENY entries are not considered. The principal matches
	 * by name "BUILTIN\Users" or by the text inside the parentheses of its string form, so "x
	 * (User)" yields "User". No ACL view, or an error while reading it, gives true.
	 */
	public static boolean isUserWriteRestricted(String path)
	{
		boolean result = true;
		AclFileAttributeView view = Files.getFileAttributeView(Paths.get(path), AclFileAttributeView.class);
		if (view != null) {
			try {
				for (AclEntry entry : view.getAcl()) {
					String tempStr = entry.principal().toString();
					String windows10Identifier = "";
					if (tempStr.indexOf("(") != -1 && tempStr.indexOf(")") != -1) {
						windows10Identifier = tempStr.substring(tempStr.indexOf("(") + 1, tempStr.indexOf(")"));
					}
					if (entry.principal().getName().equals("BUILTIN\\Users") || windows10Identifier.equals("User")) {
						for (AclEntryPermission permission : entry.permissions()) {
							if (entry.type() == AclEntryType.ALLOW &&
								(permission.equals(AclEntryPermission.WRITE_DATA) || permission.equals(AclEntryPermission.WRITE_ACL)
								|| permission.equals(AclEntryPermission.WRITE_ATTRIBUTES) || permission.equals(AclEntryPermission.WRITE_OWNER))
								) {
								result = false;
							}
						}
					}
				}
			}
			catch (Exception ex) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * When isWin64 is false the 0x100 bit is added to the access value. The registry value is
	 * removed only when, after trimming, it equals the exact marker string. Without system classes
	 * access nothing is done and the result is true, and a missing value also gives true.
	 */
	public static boolean resetDpiUnaware(String keyPath, String targetFilename)
	{
		boolean success = true;
		int regEntrySam = 983103;
		if (!ZGUtil.isWin64()) {
			regEntrySam |= 0x100;
		}
		DefaultRegistryHandler registry = DefaultRegistryHandler.getInstance();
		Object oldValue;
		if (hasSystemClassesKey()) {
			try {
				oldValue = registry.readRegistryValue(keyPath, targetFilename, regEntrySam);
				// A value that is not a String throws ClassCastException here, which the catch
				// turns into false.
				if (oldValue != null && ((String)oldValue).trim().equals("~PERPROCESSSYSTEMDPIFORCEOFF DPIUNAWARE")) {
					registry.removeRegistryValue(keyPath, targetFilename, regEntrySam);
					success = true;
				}
			}
			catch (Throwable t) {
				success = false;
			}
		}
		return success;
	}

	/**
	 * Requires all three: Windows, securityMode set through setSecurityMode, and an installer
	 * chain that exists and has security enabled. The null checks let this run safely before the
	 * installer is available.
	 */
	public static boolean isSecureInstallation()
	{
		boolean secureInstallation = false;
		boolean extractionCompleteAndSecurityEnabled = (LifeCycleManager.getInstaller() != null && LifeCycleManager.getInstaller().getInstaller() != null && LifeCycleManager.getInstaller().getInstaller().isSecurityEnabled());
		if (ZGUtil.WIN32 && getSecurityMode() && extractionCompleteAndSecurityEnabled) {
			secureInstallation = true;
		}
		return secureInstallation;
	}

	public static boolean getSecurityMode()
	{
		return securityMode;
	}

	public static void setSecurityMode(final boolean setSecurityMode)
	{
		InstallerUtil.securityMode = setSecurityMode;
	}

	public static boolean getVerbose()
	{
		return verbose;
	}

	public static void setVerbose(final boolean setVerbose)
	{
		InstallerUtil.verbose = setVerbose;
	}

}
