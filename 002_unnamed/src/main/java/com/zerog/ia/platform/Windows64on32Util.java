/*
 * Finds 64-bit and 32-bit Windows directory paths by running a helper executable from the
 * installer's resource directory and reading what it prints. The singleton picks the helper once,
 * when it is constructed, based on the native architecture. Each getter runs the helper with one
 * flag and returns its output with newlines stripped, or logs the error stream and returns null.
 */
package com.zerog.ia.platform;

import com.zerog.util.ZGUtil;

import java.io.File;

import unnamed.FlexeraLog;
import unnamed.InstallerModeController;

public class Windows64on32Util {
	
	public static final String IA64_HELPER_EXE = "win64_32.exe";
	public static final String X64_HELPER_EXE = "win64_32_x64.exe";
	
    private static Windows64on32Util instance = null;
    /**
     * Resolved when getInstance first constructs the object. The mode property
     * ZG_SUPER_INSTALLER_RESOURCE_DIR, when set, overrides ZGUtil's resource directory as the
     * folder holding the helpers.
     */
    private File helperExe = determineExe(
    		new File(
    				InstallerModeController.getModeProperties().getProperty(
    						"ZG_SUPER_INSTALLER_RESOURCE_DIR", 
    					ZGUtil.getResourceDirectory().getPath()
    						)
    				)
    			);
    		

    public static Windows64on32Util getInstance() {
	       if(instance == null)
	    	   instance = new Windows64on32Util();
	       return instance;
    }
    
    private Windows64on32Util() {
    }
    
    private final File determineExe(File iwdir) {
    	File x64Exe = new File(iwdir,X64_HELPER_EXE);
    	File ia64Exe = new File(iwdir,IA64_HELPER_EXE);
    	
    	String nativeArch = Sys.getNativeArchitecture();
    	// Only "AMD64" selects the x64 helper; every other architecture string gets
    	// IA64_HELPER_EXE.
    	if(nativeArch.equals("AMD64"))
    		return x64Exe;
    	else
    		return ia64Exe;
    }

    public String getProgramsDir64() {
		// The path is quoted so that a directory containing spaces stays one command token. A run
		// that did not complete or that exited nonzero yields null.
		ZGUtil.CommandResult result = ZGUtil.commandExec("\"" + this.helperExe.getAbsolutePath() + "\"", new String[] {"-prog64"}, true);
		if (result.completed && result.exitCode == 0) {
			return ZGUtil.stripChar(result.output.toString(),'\n');
		} else {
			FlexeraLog.errorOut(result.errorOutput.toString());
			return null;
		}
    }

    public String getSystemDir64() {
		ZGUtil.CommandResult result = ZGUtil.commandExec("\"" + this.helperExe.getAbsolutePath() + "\"", new String[] {"-sys64"}, true);
		if (result.completed && result.exitCode == 0) {
			return ZGUtil.stripChar(result.output.toString(),'\n');
		} else {
			FlexeraLog.errorOut(result.errorOutput.toString());
			return null;
		}
    }

    public String getSystemDir32() {
		ZGUtil.CommandResult result = ZGUtil.commandExec("\"" + this.helperExe.getAbsolutePath() + "\"", new String[] {"-sys32"}, true);
		if (result.completed && result.exitCode == 0) {
			return ZGUtil.stripChar(result.output.toString(),'\n');
		} else {
			FlexeraLog.errorOut(result.errorOutput.toString());
			return null;
		}
    }
}
