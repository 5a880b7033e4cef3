/*
 * Decides where the registry XML file lives. The global file is chosen by operating system from
 * slot 0 (Mac OS X), 1 (classic Mac OS), 2 (Windows) or 3 (anything else) of globalLocations,
 * falling back to the same slot of fallbackLocations under the user's home. The constructor fills
 * both static arrays, and findGlobalRepositoryFile caches its first non-null answer in
 * globalRepoFile. The local file is placed beside a given file or inside a given directory, with
 * the same fixed file name.
 */
package unnamed;

import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

public class DefaultRepositoryLocator extends RepositoryLocator
{
    public static final boolean DEBUG = FlexeraLog.isDebugEnabled();

    /**
     * The same name is used for the global and the local file; the leading dot hides it by
     * convention on Unix-like systems.
     */
    private String fileName = ".com.zerog.registry.xml";  // NOI18N

    /**
     * Both arrays are static and indexed 0 to 3 by platform, so each constructor call replaces
     * them for every instance.
     */
    private static String[] globalLocations;
    private static String[] fallbackLocations;

    //registry file
    private File globalRepoFile = null;
    private File secondaryRepoFile = null;

    public DefaultRepositoryLocator() {  // NOI18N
	
        // Any Throwable during this setup, including from MagicFolder or from reading the
        // properties file, switches globalLocations to home-based paths.
        try{
            globalLocations = new String[] {  "/Library/Preferences", MagicFolder.get(981).getPath(), 
                new File(MagicFolder.get(159).getPath(), "Acme Registry").getAbsolutePath(), //NOI18N
                "/var"}; // NOI18N 
            // Only in uninstall or maintenance mode on Windows is the location recorded at install
            // time reread from installvariables.properties in the uninstaller's directory.
            if((InstallerModeController.isUninstallMode() || InstallerModeController.isMaintenanceMode()) && System.getProperty("os.name").startsWith("Win")) { //NOI18N
                Properties installVars = null;
                FileReader fr = null;
                fr = new FileReader(Uninstaller.getInstance().getUninstallerExeDirectory()+"\\installvariables.properties"); //NOI18N
                installVars = new Properties();
                installVars.load(fr);
                // When the recorded path does not contain the default Windows directory, slot 2
                // becomes that path's parent directory, because chooseWritableLocation appends the
                // file name itself. A missing property makes contains throw NullPointerException,
                // which the catch below turns into home-based locations.
                if(!installVars.getProperty("IA_GLOBAL_REG_LOCATION").contains(globalLocations[2])){ //NOI18N
                    globalLocations = new String[] {  "/Library/Preferences", MagicFolder.get(981).getPath(), 
                        new File(installVars.getProperty("IA_GLOBAL_REG_LOCATION")).getParent() , // NOI18N  
                        "/var"}; // NOI18N                     
                }else{
                globalLocations = new String[] {  "/Library/Preferences", MagicFolder.get(981).getPath(), 
                new File(MagicFolder.get(159).getPath(), "Acme Registry").getAbsolutePath(), //NOI18N
                "/var"}; // NOI18N                                  
                }
            }
        }catch(Throwable e){
            System.err.println("Unable to initialize designated repository location"); //NOI18N
            System.err.println("Using fallback locations");  // NOI18N
            // Slot 0 becomes the user's Library/Preferences and the other three slots the home
            // directory itself.
            globalLocations = new String[] {  System.getProperty("user.home") + "/Library/Preferences", 
                System.getProperty("user.home"),  System.getProperty("user.home"),  System.getProperty("user.home")}; // NOI18N 
        }
        // Set after the try, so it holds whatever happened above; chooseWritableLocation tries it
        // when the matching global slot is not usable.
        fallbackLocations = new String[] { System.getProperty("user.home") + "/Library/Preferences", 
            System.getProperty("user.home"),System.getProperty("user.home"),System.getProperty("user.home")}; // NOI18N 
    }

    @Override
    public File getGlobalRepositoryFile()
    {
        // Once a file is found it is reused, so the platform checks and permission tests run only
        // until the first success.
        return findGlobalRepositoryFile();
    }

    //Returns the file that the global registry will be written to
    public File findGlobalRepositoryFile() {
        //If globalRepoFile is already set the registry file has been located
        //So  no need to find it again
        if(globalRepoFile == null){
            if (DEBUG) System.err.println("RepositoryManager: Trying to locate the global registry repository"); 

            // A null os.name leaves globalRepoFile null, so the caller receives null.
            String os = System.getProperty("os.name"); 

            if(os != null){ 
                //try to write the file to default system locations
                   File possiblity = null;
                // The two Mac names must match exactly, ignoring case; Windows is matched by
                // prefix, and every other name goes to slot 3.
                if (os.equalsIgnoreCase("mac os x")) { // NOI18N
                    possiblity = this.chooseWritableLocation(globalLocations[0], fallbackLocations[0]);
                    if (possiblity != null) {
                        globalRepoFile = possiblity;
                    }
                } else if (os.equalsIgnoreCase("mac os")) { // NOI18N
                    possiblity = this.chooseWritableLocation(globalLocations[1], fallbackLocations[1]);
                    if (possiblity != null) {
                        globalRepoFile = possiblity;
                    }
                } else if (os.startsWith("Win")) { // NOI18N 
                    File tempFile = new File(globalLocations[2]);
                    //create the directory
                    if (!tempFile.exists() && !(LifeCycleManager.getInstaller().getInstaller().getNotUpdateGlobalRegistry())) { //NOI18N
                        // The directory is created and hidden only when it is absent and the
                        // installer is not set to leave the global registry untouched; mkdir makes
                        // only the last level.
                        tempFile.mkdir();
                        ZGUtil.execCommandLine(new String []{"attrib", "+h",  '"' + tempFile.getAbsolutePath() + '"'}, false, "", false, false); //NOI18N
                    }
                    possiblity = this.chooseWritableLocation(globalLocations[2], fallbackLocations[2]);
                    if (possiblity != null) {
                        globalRepoFile = possiblity;
                    }
                }else { //UNIX variants except Mac
                    possiblity = this.chooseWritableLocation(globalLocations[3], fallbackLocations[3]);
                    // When neither slot is usable but the installer will not update the global
                    // registry, the path under slot 3 is still returned, so callers get a location
                    // even without write access; a failed canonical lookup leaves it null.
                    if (null == possiblity && LifeCycleManager.getInstaller().getInstaller().getNotUpdateGlobalRegistry()) {
                        try { 
                            possiblity = new File(new File(globalLocations[3], getFileName()).getCanonicalPath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (possiblity != null) {
                        globalRepoFile= possiblity;
                    }
                }
            }      
       }

        // Null when no location qualified; globalRepoFile then stays null, so the next call
        // searches again.
        return globalRepoFile;
    }

    /**
     * Returns the registry file in the first of the two passed in directories
     * where it can be read and written.
     * 
     * @return File object for the registry file, or null if neither location is usable.
     */
    private File chooseWritableLocation(String globalLocation, String fallbackLocation)
    {
	// A null global location skips the fallback as well and ends in null.
	if (globalLocation != null) {
	    File possibility = null;
	    try { 
		// The canonical path resolves links and relative parts; on IOException the unresolved path
		// is used instead.
		possibility = new File(new File(globalLocation, getFileName()).getCanonicalPath());
	    } catch (IOException e) {
		possibility = new File(globalLocation, getFileName());
	    }
            
	    if (DEBUG) {
                if (possibility.exists() && possibility.length() > 0) { System.err.println("    exists");  // NOI18N
                } else {                                                System.err.println("    does not exist"); // NOI18N
                }
            }
            
	    // The first usable location wins: the global one is tried first, then the fallback.
	    if (FileUtil.canReadAndWrite(possibility)) {
	        if (DEBUG) { System.err.println("    can read and write"); } // NOI18N
		
		return possibility;
	    }else if(ZGUtil.MACOSX && ZGUtil.isRunningAuthenticated() && LifeCycleManager.getInstaller().getInstaller().getIsMergeModule())
	    {
		// On Mac OS X, when running authenticated as a merge module, the global file is returned
		// without passing the read and write check.
		return possibility;
	    }else {
		if (DEBUG) { System.err.println("    insufficient permissions"); } // NOI18N
		try { 
		    possibility = new File(new File(fallbackLocation, getFileName()).getCanonicalPath());
		} catch (IOException e) {
		    possibility = new File(fallbackLocation, getFileName());
		}

		// Printed whether or not DEBUG is on, each time the fallback is tried.
		System.err.println("RepositoryManager: Trying fallback repository location...");  // NOI18N
		
		if (DEBUG) { System.err.println("RepositoryManager: Looking for repository in: " + possibility.toString()); } // NOI18N
		
		if (DEBUG) {
		    if (possibility.exists() && possibility.length() > 0) { System.err.println("    exists");  // NOI18N
		    } else {                                                System.err.println("    does not exist"); // NOI18N
		    }
		}

		if (FileUtil.canReadAndWrite(possibility)) {
		    if (DEBUG) { System.err.println("    can read and write"); } // NOI18N
		    
		    return possibility;
		} else {
		    if (DEBUG) { System.err.println("    insufficient permissions"); } // NOI18N
		    
		}
	    }
	}
	// Reached when the global location is null or when neither location can be read and written.
	System.err.println("RepositoryManager: Unable to find suitable location for repository"); //NOI18N

	return null;
    }

    @Override
    public File getLocalRepositoryFile(File from)
    {
	//If a file or .app bundle is passed in, the registry file is placed
	//in its parent directory.
	if (from != null) {
	    // A regular file, or a path ending in ".app" (a bundle, which is a directory), is replaced
	    // by its parent, so "/Apps/Tool.app" puts the registry file in "/Apps". A directory or a
	    // path that does not exist is used as given.
	    if (from.isFile() || from.getPath().endsWith(".app")) {
		from = from.getParentFile();
	    }
	    File possibility = new File(from, getFileName());
	    try { 
		possibility = new File(possibility.getCanonicalPath());
	    } catch (IOException e) {
		// Falls back to the absolute path, which does not resolve links.
		possibility = new File(possibility.getAbsolutePath());
	    }
	    return possibility;
	}
	// A null argument yields null.
	return null;
    }

    @Override
    public String getFileName()
    {
        return fileName;
    }
}
