package com.zerog.ui.gui.swing;

import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

import unnamed.InstallerLog;

/* This class encapsulates methods that control Mac OS X's Secure Text Input */

public class OSXSecureTextInputServices
{
    /**
     * Native method. It is usable only when libraryLoaded is true; showTextFieldAndGetInput checks
     * that first.
     */
    public native String showTextField(String bundlePath, String title, String message, String cancelText, String okText, boolean showCancel);
    
    public static boolean libraryLoaded = false;
    private static String libName = "securetextservices";
    
    /**
     * Load the securetextservices library.
     * If this fails, log the error.
     */
    static {
		// Only UnsatisfiedLinkError is caught. On that error libraryLoaded stays false and the
		// native dialog is never used.
		try {
			InstallerLog.debugOut("Trying to load library " + libName);
			loadSecureTextServicesLibrary();
			InstallerLog.debugOut("Secure Text Services Library Loaded successfully");
			libraryLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			libraryLoaded = false;
			InstallerLog.debugOut("Error trying to load library "+e.getMessage());
		}
    }

    /**
     * Searches java.library.path entries in order and loads the first libsecuretextservices.dylib
     * found. Empty entries and missing directories are skipped, and double quotes are stripped
     * from each entry.
     */
    private static void loadSecureTextServicesLibrary()
    {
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
    		
    		File libFile = new File(parent, "lib" + libName + ".dylib");			
    		if (libFile.exists()) {			
				System.load(libFile.getAbsolutePath());
				return;
			}
    		
    	}
    	
    	// Thrown so the static block can record the failure.
    	throw new UnsatisfiedLinkError("no " + libName + " in java.library.path");
    	
    }

    /**
     * Returns false when the library is not loaded. Otherwise only "yes" or "true" in the
     * variable, in any case, blocks secure input.
     */
    public boolean isSecureTextServicesSupported() {

		// do not use secure text services if library is not loaded.
		if (!libraryLoaded) {
			return false;
		}

		// if secure popup dialogs are blocked, do not use secure text services
		VariableManager vm = VariableManager.getInstance();
		String noAuth = vm.substitute("$IA_BLOCK_OSX_USE_SECURE_POPUP_DIALOG_FOR_AUTHENTICATION$");

		// if variable is null, assume not set so use secure
		if (noAuth == null) {
			return true;
		}

		// if variable is empty, assume not set so use secure
		if (noAuth.isEmpty()) {
			return true;
		}

		noAuth = noAuth.toLowerCase();

		// only an explicit yes or true blocks secure text services
		if (noAuth.equals("yes") || noAuth.equals("true")) {
			return false;
		}

		// if nothing is set we should use secure
		return true;
	}
    
    public String showTextFieldAndGetInput(String bundlePath, String title, String message, String cancelText, String okText, boolean showCancel) throws IOException {
    	
    	// Requires both macOS and an authenticated run. Anything else raises IOException, so
    	// callers need a fallback.
    	boolean authMode = ZGUtil.MACOSX && ZGUtil.isRunningAuthenticated();  
    	if (isSecureTextServicesSupported() && authMode)
		{
			return showTextField(bundlePath, title, message, cancelText, okText, showCancel);
		} else {
			throw new IOException("Secure Text Services library did not load properly or not running in authenticated mode");
		}
    }
}
