package unnamed;

import com.zerog.ia.installer.jvm.JVMSearchPath;
import com.zerog.util.ZGUtil;
import com.zerog.util.jvm.Validator;
import com.zerog.util.jvm.ValidatorTimeoutException;
import com.zerog.util.nativelib.win32.Registry;

import java.io.File;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

/**
 *	Provides the basic search mechanism for VM installations.
 */

public class DefaultJvmSearcher implements JvmSearcher {
    /**
     * This registry value name is read under every subkey in findRegistryHomes.
     */
    private final String javaHomeValueName = "JavaHome";
    private Vector listeners = new Vector();
    private String currentDirectory = "";
    private volatile boolean cancelled = false;
    
    /**
     *	Searches the location of a JVMSearchPath, as deep as its search type allows.
     *	
     *	@param currentPath the path to search
     *	@param vmFilenames a vector of VM file names to look for.
     *	@param jvmValidator the validator used to validates the searched vm.
     *	@param foundVMs all validated vms are added to this list.
     */
    @Override
    public synchronized void search(JVMSearchPath currentPath, Vector vmFilenames, Validator jvmValidator, Collection foundVMs) {
    	// The cancel flag is reset for each search, so a cancel() made before search starts has no
    	// effect.
    	cancelled = false;
    	// This local variable shadows the currentDirectory field. The field changes only through
    	// notifyDirectoryChanged.
    	String currentDirectory = currentPath.getLocation();
				// Any other search type leaves the depth at 0, so only the location itself is
				// checked.
				float searchDepth = 0;
				// search type 1 descends one directory level, search type 2 has no depth limit
				if (currentPath.getSearchType()==1)
					searchDepth = 1;
				else if (currentPath.getSearchType()==2)
					searchDepth = Float.POSITIVE_INFINITY;
        searchDirectory(currentDirectory, searchDepth, vmFilenames, jvmValidator, foundVMs);
    }

	/**
	 *	The recursive search method; subdirectories are only searched when
	 *	no VM was found in the current directory.
	 *	
	 *	@param currentDirectory the current directory to search
	 *	@param searchDepth specifies how deep the recrusive search should go.
	 *	@param vmFilenames a vector of VM file names to look for.
     *	@param jvmValidator the validator used to validates the searched vm.
     *	@param foundVMs all validated vms are added to this list.
	 */
	private void searchDirectory(String currentDirectory, float searchDepth, Vector vmFilenames, Validator jvmValidator, Collection foundVMs) {
		notifyDirectoryChanged(currentDirectory);
		if (!checkDirectoryForJvms(currentDirectory, vmFilenames, jvmValidator, foundVMs)) {
			// The depth is a float so that POSITIVE_INFINITY stays infinite after the decrement.
			// With depth 1, one level of subdirectories is searched with depth 0.
			if (searchDepth > 0) {
				searchDepth--;
				File files = new File(currentDirectory);
				//if it's a directory, search each of its subdirectoies for VM.
				if (files.isDirectory()) {
					File allFiles[] = files.listFiles();
					boolean searchSubDir = true;
					// listFiles returns null when the directory cannot be read. Such a directory,
					// like an empty one, is skipped.
					if ((allFiles == null) || (allFiles != null && allFiles.length <= 0)) {
						searchSubDir = false;
					}

					if (searchSubDir) {
						for (int i = 0; i < allFiles.length; i++) {
							// Cancel is checked between subdirectories. A check already running
							// still finishes its current filename.
							if (cancelled)
								return;            	
							if (allFiles[i].isDirectory()) {
								searchDirectory(allFiles[i].getAbsolutePath(), searchDepth, vmFilenames, jvmValidator, foundVMs);
							}
						}
					}
				}
			}
		}
	}
	/**
	 *	Test whether the given path matches any of the JVM filename suffixes erxpressed in filenameSuffixes
	 *	
	 *	@param foundVM The JVM to check for suffix match.
	 *	@param filenameSuffixes a vector of suffices to test against
	 *	@return <code>true</code> when the path's suffix matches any suffix in filenameSuffixes
	 */
	@Override
	public boolean matchesAnySuffix(String foundVM, Vector filenameSuffixes) {
		// resolve the path first, then compare path strings
		File resolvedPath = new File(FlexeraFile.resolvePath(new File(foundVM)));

		Enumeration e = filenameSuffixes.elements();

		boolean found = false;

		while (e.hasMoreElements() && !found) {
			String suffix = (String) e.nextElement();
			// Blank suffixes are skipped. The comparison ignores case and stops at the first
			// match.
			if (suffix != null && !suffix.trim().equals("")) {
				found = resolvedPath.getAbsolutePath().toLowerCase().endsWith(suffix.toLowerCase());
			}
		}
		return found;
	}	
	/**
	 *	Checks the specified path for JVMs.
	 *	
     *	@param currentPath the current path to search
     *  @param vmFilenames a vector of VM file names to look for.
     *  @param jvmValidator the validator used to validates the searched vm.
     *  @param foundVMs all validated vms are added to this list.
     *  @return <code>true</code> when a VM was found, whether or not it validated
	 */
	private boolean checkDirectoryForJvms(String currentPath, Vector vmFilenames, Validator jvmValidator, Collection foundVMs) {
		String foundVM = null;
		boolean jvmFound = false;
		FlexeraLog.debugOut("Searching for JVMs at '" + currentPath + "'... ");
		int index = 0;
		File location = new File(FlexeraFile.resolvePath(new File(currentPath)));

		// Every non-blank filename in vmFilenames is tried, so one directory can add several VMs.
		while (index < vmFilenames.size() && !cancelled) {
			String vmFilename = (String) vmFilenames.get(index);
			if (vmFilename != null && !vmFilename.trim().equals("")) {
				String candidate = null;
				foundVM = null;
				candidate = ZGUtil.removeDoubleSlashes(
					location + System.getProperty("file.separator") + vmFilename);
				// The location may itself be an executable file. In that case the filenames act as
				// path suffixes and are not joined to it.
				if (location.isFile()) {
					//if it's just a file and it ends in a string the JVM matcher supplied, this probably means the matcher supplied this
					//as an absolute path to an executable
					if (location.getAbsolutePath().toLowerCase().endsWith(vmFilename.toLowerCase())) {
						foundVM = location.getAbsolutePath();

					}
				} else {
					//test for jvmFilename existence in this directory
					if ((new File(candidate)).exists())
						foundVM = candidate;
				}
				if (foundVM != null) {
					// Set before validation, so a VM that fails validation or times out still
					// stops the descent into subdirectories.
					jvmFound = true;
					//found it, now validate.
					FlexeraLog.debugOut("\tfound at '" + vmFilename + "'. Validating...");
					String msg = "Validating VM at '" + foundVM + "'... ";
					try {
						if (jvmValidator.validateVM(foundVM)) {
							foundVMs.add(foundVM);
							notifyVmFound(foundVM);
							FlexeraLog.debugOut(msg + "PASSED");
						} else {
							FlexeraLog.debugOut(msg + "FAILED");
						}
					} catch (ValidatorTimeoutException e) {
							FlexeraLog.debugOut(msg + "TIMEOUT EXCEPTION");
					}
				}
			}
			index++;
		}
		if (!jvmFound)
			FlexeraLog.debugOut("\tno VMs found");
		return jvmFound;
	}

	
	/**
	 *	Search the registry to find all JVM homes in the specified branch.
	 *	
	 *	@param keyName the registry branch in which to search
	 *
	 *	@return an array of JRE homes found in the registry
	 */
	@Override
	public String[] findRegistryHomes(String keyName) {
		Vector foundVMs = new Vector();

		try {
			// -2147483646 is HKEY_LOCAL_MACHINE, 131097 is KEY_READ
			int key = Registry.openKey(-2147483646, keyName, 131097);
			try {
				// Each subkey is opened and closed within one step of the loop, and the parent key
				// is closed even when a step fails.
				int count = Registry.queryKeySubKeyCnt(key);
				for (int i = 0; i < count; i++) {
					String subkeyName = Registry.enumKey(key, i);
					int subKey = Registry.openKey(key, subkeyName, 131097);
					try {
						String jreHome = Registry.getStringValue(subKey, javaHomeValueName);
						// Subkeys with a missing or blank JavaHome value are skipped.
						if (jreHome != null && !jreHome.trim().equals(""))
							foundVMs.add(jreHome);
					} finally { Registry.closeKey(subKey); }
				}
			} finally { Registry.closeKey(key); }
		}
		catch (Exception ex) {
			// any failure yields an empty array
			return new String[0];
		}
		String[] result = new String[foundVMs.size()];
		return (String[])foundVMs.toArray(result);
	}


	@Override
	public void addListener(JvmSearchListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(JvmSearchListener listener) {
		listeners.remove(listener);
	}

	private void notifyDirectoryChanged(String newDirectory) {
		// For a file path, listeners are given its parent directory, and that directory is also
		// what getCurrentDirectory reports.
		if (!(new File(newDirectory)).isDirectory()) {
			newDirectory = (new File(newDirectory)).getParent();
		}

		this.currentDirectory = newDirectory;
		
		Enumeration e = listeners.elements();
		while (e.hasMoreElements()) {
			JvmSearchListener l = (JvmSearchListener)e.nextElement();
			l.directoryChanged(newDirectory);
		}
	}
	
	private void notifyVmFound(String vmPath) {
		Enumeration e = listeners.elements();
		while (e.hasMoreElements()) {
			JvmSearchListener l = (JvmSearchListener)e.nextElement();
			l.vmFound(vmPath);
		}
	}
	
	@Override
	public String getCurrentDirectory() {
		return currentDirectory;
	}

	@Override
	public void cancel() {
		cancelled = true;
	}
}
