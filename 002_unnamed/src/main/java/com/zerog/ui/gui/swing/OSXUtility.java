package com.zerog.ui.gui.swing;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.Map;
import java.util.StringTokenizer;

import unnamed.InstallerLog;

/**
 * This class serves as an interface to the IAMac.dylib utility library.
 */
public class OSXUtility {
   
    /**
     * Map keys that prepareGetInfoDialog looks up.
     */
    public static final String OSX_BUNDLE_VERSION = "version";
    public static final String OSX_BUNDLE_SHORT_VERSION = "shortVersion";
    public static final String OSX_HUMAN_READABLE_COPYRIGHT = "copyright";
	    
	public static boolean libraryLoaded = false;
	private static String libName = "IAMac";
	
	static {

		// Loading is skipped when isThisGenericUnixRunningOnOSX is true, which leaves
		// libraryLoaded false; a load failure is only logged.
		if (!ZGUtil.isThisGenericUnixRunningOnOSX()) {
			try {
				InstallerLog.debugOut("Trying to load library " + libName);
				LoadMacUtilityLibrary();
				InstallerLog.debugOut(libName + " utility library loaded");
				libraryLoaded = true;
			} catch (UnsatisfiedLinkError e) {
				libraryLoaded = false;
				InstallerLog.debugOut("Error trying to load library " + e.getMessage());
			}
		}
	}
	
	public static void prepareGetInfoDialog(Map<String, String> attributes) {
		
        if (!libraryLoaded) {
            return;
        }
        
        // pass version, short version, and copyright when present
        if (attributes.get(OSX_BUNDLE_VERSION) != null) {
        	setBundleVersion(attributes.get(OSX_BUNDLE_VERSION));
        }
        	
        if (attributes.get(OSX_BUNDLE_SHORT_VERSION) != null) {

        	setBundleShortVersion(attributes.get(OSX_BUNDLE_SHORT_VERSION));

        }
        
        if (attributes.get(OSX_HUMAN_READABLE_COPYRIGHT) != null) {
        	setHumanReadableCopyright(attributes.get(OSX_HUMAN_READABLE_COPYRIGHT));
        }
	}
		
	private static void LoadMacUtilityLibrary()
	{
		
		// Searches the java.library.path entries in order, removing quotes and skipping empty or
		// missing directories, and loads the first IAMac.dylib found; with the path "/a:/b" and
		// the file only in /b, /b/IAMac.dylib is loaded.
		String libPath = System.getProperty("java.library.path");
		
		StringTokenizer tokenizer = new StringTokenizer(libPath, File.pathSeparator);
		
		while (tokenizer.hasMoreTokens()) {
			
			String location = tokenizer.nextToken();
			
			if (location == null || location.isEmpty()) {
				continue;
			}
			
			if (location.indexOf("\"") >= 0) {
				location = location.replace("\"", "");
			}
			
			File parent = new File(location);
			
			if (!parent.exists()) {
				continue;
			}
			
			// The name has no lib prefix: the file looked for is exactly IAMac.dylib.
			File libFile = new File(parent.getAbsolutePath() + File.separator + libName + ".dylib");			
			if (libFile.exists()) {			
				System.load(libFile.getAbsolutePath());
				return;
			}
			
		}		

		// Reached only when no entry held the file; the static block catches this error.
		throw new UnsatisfiedLinkError("no " + libName + " in java.library.path");
		
	}

	/**
	 * These methods set values in the get info dialog.
	 */
	private static native void setBundleVersion(String version);
	private static native void setBundleShortVersion(String shortVersion);
	private static native void setHumanReadableCopyright(String copyright);
	
}
