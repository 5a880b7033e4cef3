package unnamed;

import java.io.File;
import java.util.Hashtable;

/**
 * Abstracts a hierarchical scheme for storing resources and caches
 * the files resolved for path keys.
 */
public abstract class ResourceFileSystem
	{
	private static ResourceFileSystem instance = null;
	private Hashtable fileByKey = new Hashtable();
	private boolean ignoreCase = InstallerLog.isDebugEnabled();
	private Hashtable keyByFile = new Hashtable();
	private Hashtable timestamps = new Hashtable();

/**
 * Get the singleton file system reference, created on first use.
 */
public static ResourceFileSystem getInstance()
	{
	// The first call creates a DefaultResourceFileSystem, and later calls share it.
	if (instance == null)
		instance = new DefaultResourceFileSystem();
	return instance;
	}
/**
 * Get the name of the file system.
 */
public abstract String getName();
/**
 * Get the root of the file system.
 */
public abstract File getRoot();
/**
 * Resolve the given File entry within this file system.
 */
public abstract File resolve(File rootEntry);
/**
 * Return the File cached for a PathKey, or null.
 */
public File getFile(PathKey aPathKey)
	{
	// The map is a Hashtable, so a null key throws NullPointerException.
	Object fileObject = fileByKey.get(aPathKey);
	if (fileObject != null)
		return (File)fileObject;
	return null;
	}
/**
 * Cache a File for its logical PathKey, together with its modification time.
 */
public void putFile(PathKey aPathKey, File aFile)
	{
	// Mappings are stored in both directions, plus the modification time at the moment of storing;
	// File.lastModified gives 0 for a missing file.
	fileByKey.put(aPathKey, aFile);
	timestamps.put(aPathKey, new Long(aFile.lastModified()));
	keyByFile.put(aFile, aPathKey);
	}
}
