/*
 * Gives an installer build the callbacks it needs: it records failures, exit code and exit text,
 * hands out the build's directories, queues files for archiving, and estimates disk space. Every
 * failure reporter follows one pattern: it appends to errors, clears buildSucceeded, sets the
 * static exitCode and the exit message and detail, logs the failure, and usually asks buildThread
 * to abort unless the designer runs in console mode. The merge-module path flips installer flags
 * for a while, writes the project script into outputDir, then restores the flags and projectFile
 * in a finally block. The path resolvers build DiskN/InstData names, and copyBuildFile walks those
 * names for each media.
 */
package unnamed;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.build.BuildTarget;
import com.zerog.ia.designer.gui.DialogBuildStatus;
import com.zerog.ia.installer.BuildServices;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.CopyFile;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.zip.ZipCreator;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * The exit code, exit texts and status dialog are static, so every builder in the process shares
 * them. buildThread, installer, buildConfiguration, buildLog and actionProvider are dereferenced
 * without null checks, so they must be set before the methods that use them run.
 */
public class InstallerBuilder implements BuildServices, BuildNotifier, ArtifactSource, BuildStatusHandler, BuildContext
{
    private static int instanceCount = 0;
    /**
     * Starts true and is cleared by each reporter except reportError; only setBuildSuccessful can
     * turn it back to true.
     */
    private boolean buildSucceeded = true;
    /**
     * Static, so the last builder to write it wins; values set here are 403, 400, 503, -1 or a
     * value the caller supplies.
     */
    private static int exitCode;
    private static final String errorSuffix;
    private static final String restartHelpText;
    private static final String cancelText;
    private static final String helpText;
    private static final String resourceHintText;
    public static final String fullRelaunchMessage;
    private static final String fullQuitMessage;
    public static final String buildFailureTitle;
    /**
     * Held as Object and cast to DialogBuildStatus in updateStatus; while it is null or in console
     * mode, status text goes to stderr instead.
     */
    private static Object statusDialog;
    private static Object statusMonitor;
    private BuildEnvironment buildEnvironment = null;
    private BuildThread buildThread = null;
    private boolean guiMode = false;
    private BuildLog buildLog = null;
    private Installer installer;
    private BuildConfiguration buildConfiguration;
    /**
     * Collects every recorded Throwable in report order: wrapped IOExceptions from some reporters
     * and the raw exception or Error from others.
     */
    private Vector errors = new Vector<>();
    private BuildFile projectFile;
    private BuildFile installerOutputFile;
    private BuildFile jvmsDirectory;
    private BuildFile appletDir;
    private BuildFile iamArchive;
    private BuildFile archiveFile;
    private BuildFile outputDir;
    private BuildFile webRootDirectory;
    private BuildFile cdRomInstallerDir;
    private BuildFile windowsDir;
    private BuildFile parentDirectory;
    private BuildFile resourceDir;
    private BuildFile mergeModuleDirectory;
    private BuildFile mergeModuleArchive;
    private BuildFile tempWorkDirectory;
    private BuildFile bundleDirectory;
    private BuildFile jvmSpecDir;
    public static BuildFile sharedOutputDirectory;
    private BuildFile vmPackDirectory;
    private BuildFile launcherDirectory;
    private BuildFile iconsDirectory;
    private BuildFile splashDirectory;
    private BuildFile licenseDirectory;
    private BuildFile uninstallerDirectory;
    private BuildFile mediaDirectory;
    private BuildFile logDirectory;
    private BuildFile reportDirectory;
    private BuildFile cacheDirectory;
    private BuildFile stagingDirectory;
    private BuildFile scriptsDirectory;
    private BuildFile libraryDirectory;
    private BuildFile sourceDirectory;
    private BuildFile localesDirectory;
    private BuildFile propertiesDirectory;
    private BuildFile cdRomCommonDirectory;
    private BuildFile optimizedDir;
    private BuildFile manifestFile;
    private BuildFile classesDirectory;
    private BuildFile resourceArchive;
    private BuildFile installerArchive;
    private BuildFile webInstallerDirectory;
    private BuildFile cdInstallerDirectory;
    private String buildLabel;
    private BuildFile buildLogFile;
    private long buildStartTime = 0L;
    private boolean buildStarted = false;
    private static final File defaultSettingsDirectory;
    private Calendar buildStartDate = null;
    private Calendar buildEndDate = null;
    private Calendar stepStartDate = null;
    private Calendar stepEndDate = null;
    /**
     * Starts null and logTimestamp appends to it without a check, so it must be created before the
     * first timing call.
     */
    private Vector timingLog = null;
    private Vector warningLog = null;
    private Vector infoLog = null;
    private final Object errorLock = new Object();
    private final Object statusLock = new Object();
    private int currentTargetIndex = -1;
    private static File lastBuildDirectory;
    /**
     * Switches getRequiredDiskSpace from summing over build targets to returning one fixed
     * estimate per installer type.
     */
    private boolean cdRomOptimized = false;
    /**
     * Decides whether runMergeModuleBuild gives the classes list file to actionProvider or passes
     * it to writeLog.
     */
    private boolean hasPendingCleanup = false;
    /**
     * Filled by addCommonFile in call order; duplicates are kept.
     */
    private List commonFiles = new ArrayList<>();
    /**
     * Holds PendingEntry objects queued by both addResourceFile overloads, in call order, for
     * later addition to an archive.
     */
    private List actionList = new ArrayList<>();
    /**
     * Keyed by the written BuildFile; only non-null ProjectInfo results from
     * ProjectManager.writeProject are stored.
     */
    private Map buildProperties = new HashMap<>();
    private ActionProvider actionProvider;
    /**
     * Read only by abortBuildThread; the report methods call buildThread.abortBuild directly and
     * ignore it.
     */
    private boolean abortSuppressed;

    /**
     * This class holds a deferred list of file ready to be added on the archive
     */
    public class PendingEntry
    {
        /**
         * Neither field has a setter, so an entry keeps the file and name it was built with;
         * addResourceFile(File) always uses "/" as the name.
         */
        private File file;
        private String entryName;

        public PendingEntry(File file, String entryName)
        {
            this.file = file;
            this.entryName = entryName;
        }

        public String getEntryName()
        {
            return entryName;
        }

        public File getFile()
        {
            return file;
        }
    }

    /**
     * Marks the installer as a merge module that supports silent UI, refreshes its pieces, writes
     * the project to outputDir/InstallScript.iap_xml and returns that path. The finally block puts
     * the silent-UI flag back to its saved value, sets the merge flag to false rather than to a
     * saved value, and restores the projectFile field, so the field is the same after the call
     * even when an IOException occurs.
     */
    private BuildFile buildMergeModuleFile() {
		BuildFile toReturn;
		BuildFile lastProjectFile=projectFile;

		// Saved before any change because the finally block must restore it, whatever happens in
		// between.
		boolean originalSilentTime=installer.getSupportsSilentUI();

		try {
			installer.setIsMergeModule(true);
			installer.setSupportsSilentUI(true);

			logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.updatingProjectPieces") + "...");
			installer.updatePiece();
			// The field is swapped only for the length of this method; the finally block puts the
			// previous project file back.
			projectFile=new BuildFile(outputDir, "InstallScript.iap_xml");
			ProjectInfo pi = ProjectManager.writeProject(projectFile, installer, false);
			if (pi != null) { buildProperties.put(projectFile,pi); }
			processExternalProperties(true);

			// Example: if writeProject produced InstallScript.iap_xml.iap_xml, it is renamed to
			// InstallScript.iap_xml. If neither file exists, only a log message results, and the
			// path that does not exist is still returned.
			if (!projectFile.exists()) {
				File iapFile = new File(projectFile.getParent(),projectFile.getName()+".iap_xml");
				if (iapFile.exists()) {
					iapFile.renameTo(projectFile);
				}else{
					logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.mergeModuleIapNotExist"));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			installer.setSupportsSilentUI(originalSilentTime);
			installer.setIsMergeModule(false);
			// Captured before projectFile is restored, so the caller gets the merge-module script
			// and not the earlier project file.
			toReturn=projectFile;
			projectFile=lastProjectFile;
		}
		return toReturn;
	}

    /**
	 * Creates an empty readLoc file and adds it to the given zip.
	 */
	private void addReadLocFile(ZipCreator mergeCreator) {
		// The zero-length readLoc file is created as a child of archiveFile's path. A failure to
		// create it is ignored, and addFileToZip is still called for it.
		BuildFile readLocFile=new BuildFile(archiveFile.getPath(),"readLoc");

		try {
			FileOutputStream fos= new FileOutputStream(readLocFile);
			fos.close();
		}catch(IOException ioe) { }

		addFileToZip(mergeCreator,archiveFile.getPath(),"readLoc");
	}

	/**
     * Execute the builds for the merge module
     */
    private void runMergeModuleBuild() {
		// Progress is shown only in GUI mode while the build is running; the log message below is
		// written in every case.
		if (guiMode) {
			if (isBuildRunning()) {
				reportMinorProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildingMergeModule") + "...", false);
			}
		}

        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildingMergeModule")+"...");

		// The classes list file goes either to every action through actionProvider or to writeLog,
		// as hasPendingCleanup decides.
		File mergeReportFile=createClassesListFile();

		if (hasPendingCleanup) {
			actionProvider.applyFileToAll(mergeReportFile);
		} else {
			writeLog(15, null, mergeReportFile);
		}

		if (guiMode) {
			if (isBuildRunning()) {
				reportProgressStep(IAResourceBundle.getValue("Designer.Build.BuildInstaller.finishBuildingMergeModule"), false);
			}
		}

		logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.finishBuildingMergeModule"));

		// SUCCESS is always recorded on success. On failure, FAILURE is recorded only if the
		// default configuration has at least one enabled pure-Java target; otherwise no merge
		// result is added at all.
		if (buildSucceeded) {
			buildLog.addPlatformResult("AllPlatformsMerge", "SUCCESS", null);
		} else {
			BuildTarget[] enabledTargets = getDefaultBuildConfiguration().getEnabledBuildTargets(BuildTarget.PURE_JAVA_BUILD_PLATFORM);
			if (enabledTargets.length > 0) {
				buildLog.addPlatformResult("AllPlatformsMerge", "FAILURE", getCurrentExitMessage());
			}
		}
	}

    @Override
    public void reportFailure(Exception failure)
    {
        // Only records the failure and clears buildSucceeded. It sets no exit message or code and
        // never aborts, so the build thread keeps running.
        IOException x = new IOException("An I/O exception has occured: " + failure.toString());
        x.fillInStackTrace();
        errors.addElement(x);
        buildSucceeded = false;

        // Debug
        failure.printStackTrace();
    }

    /**
     * Records a failure to copy a file and returns the wrapping exception.
     */
    private IOException reportCopyError(Exception fnf, String extraInfo)
    {
        // Only the first copy failure, seen while buildSucceeded is still true, records an error,
        // sets exit code 403 and the exit texts, and requests an abort. Later calls just return a
        // fresh wrapper and record nothing. The wrapper is returned so the caller can throw it.
        IOException x = new IOException("An I/O exception has occured: " + fnf.toString());
        if (buildSucceeded)
        {
            x.fillInStackTrace();
            errors.addElement(x);
            buildSucceeded = false;

            // The localized template gets the #FILE# placeholder replaced with extraInfo before it
            // becomes the exit message.
            IAStatement ia = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.fileCopyErrorToInstallDir"));
            ia.setVariable("#FILE#", extraInfo);
            setExitMessage(ia.toString());
            exitCode = 403;

            // The detail is helpText, then errorSuffix, then a localized note, in that order.
            StringBuffer sb = new StringBuffer();
            sb.append(helpText);
            sb.append(errorSuffix);
            sb.append(IAResourceBundle.getValue("Designer.Build.BuildInstaller.errorShouldNotAffectFuncOfInstaller"));
            setExitDetail(sb.toString());

            DialogBuildStatus pi = null;

            logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());

            if (!ZGUtil.isDesignerConsoleMode())
            {
                buildThread.abortBuild();
            }
        }


        return x;

    }

    @Override
    public void copyBuildFile(File origin, BuildFile destLocation, File secondLocation)
            throws IOException, BuildException
    {
        InstalledMedia installedMedia = null;
        FileInputStream fileMediaId = null;
        try
        {
            // Reads the media count from InstalledMedias.properties under origin. If that file is
            // missing, FileInputStream throws, and the exception reaches the caller after the
            // finally block runs.
            File propertyFileId = new File(origin, "InstalledMedias.properties");
            fileMediaId = new FileInputStream(propertyFileId);
            Properties mediaIdProperties = new Properties();
            mediaIdProperties.load(fileMediaId);
            installedMedia = new InstalledMedia(mediaIdProperties);
            // Media ids are 1-based up to getMediaCount inclusive; a count of zero copies nothing.
            for (int installedMediaID = 1; installedMediaID <= installedMedia.getMediaCount(); installedMediaID++)
            {
                int diskResourceID = 1;
                // Path for each single disk
                BuildFile diskPath = new BuildFile(secondLocation.getPath(), File.separator + MediaLayout.diskDirName(installedMediaID));

                // Parts are probed in order, and the loop stops at the first missing part number.
                // Example: if Resource2.zip and Resource2-part2.zip exist but -part3 does not, two
                // files are copied for media 2.
                while (resolveDiskResourcePath(destLocation, installedMediaID, diskResourceID).exists())
                {
                    // Create the directory of each disk
                    diskPath.mkdirs();
                    // This suffix rule matches resolveDiskResourcePath, so the copied file keeps
                    // its source name, such as Resource2-part2.zip.
                    String suffix = (diskResourceID > 1) ? "-part" + new Integer(diskResourceID).toString() : "";
                    // Copy resourcex.zip in the appropriate disk directory
                    CopyFile.copyFile(resolveDiskResourcePath(destLocation, installedMediaID, diskResourceID++), diskPath + File.separator + "Resource" + installedMediaID + suffix + ".zip");
                }
                // We have finished copying resourcesx.zip file, let's now copy the MediaId.properties
                if (resolveTargetPath(destLocation, installedMediaID).exists())
                {
                    diskPath.mkdirs();
                    CopyFile.copyFile(resolveTargetPath(destLocation, installedMediaID), diskPath + File.separator + "MediaId.properties");
                }
            }
        } finally
        {
            // The properties stream is closed on both normal and exceptional exit; a close failure
            // is thrown as IOException.
            if (fileMediaId != null)
            {
                fileMediaId.close();
            }
        }
    }

    @Override
    public BuildFile resolveSubPath(BuildFile bf, int mediaId)
    {
        // Resolves next to bf, not under it. Example: bf /out/x with media 3 gives
        // /out/Disk3/InstData/Resource3.zip, which is the same path as resolveDiskResourcePath
        // with part 1.
        return new BuildFile(bf.getParent(),
                "Disk" + mediaId + File.separator +
                "InstData" + File.separator +
                "Resource" + mediaId + ".zip");
    }

    public BuildFile resolveDiskResourcePath(BuildFile bf, int mediaId, int resID)
    {
        // Part 1 gets no suffix and later parts get "-partN". Example: media 1, part 2 gives
        // Disk1/InstData/Resource1-part2.zip beside bf.
        String suffix = (resID > 1) ? "-part" + new Long(resID).toString() : "";
        return new BuildFile(bf.getParent(),
                "Disk" + mediaId + File.separator +
                "InstData" + File.separator +
                "Resource" + mediaId + suffix + ".zip");
    }

    @Override
    public BuildFile resolveTargetPath(BuildFile bf, int mediaId)
    {
        // Uses the same DiskN/InstData layout as the resource zips, so copyBuildFile finds each
        // media's MediaId.properties next to its zips.
        return new BuildFile(bf.getParent(),
                "Disk" + mediaId + File.separator +
                "InstData" + File.separator +
                "MediaId.properties");
    }


    @Override
    public void reportIoError(IOException ioX, String extraInfo)
    {
        // Sets exit code 403 with fullRelaunchMessage as detail. The abort request comes before
        // the log line, so the failure is logged after the thread has been told to stop.
        IOException x = new IOException("An I/O exception has occured: " + ioX.toString());
        x.fillInStackTrace();
        errors.addElement(x);
        buildSucceeded = false;
        setExitMessage(extraInfo);
        exitCode = 403;
        setExitDetail(fullRelaunchMessage);

        // Debug
        ioX.printStackTrace();

        if (!ZGUtil.isDesignerConsoleMode())
        {
            buildThread.abortBuild();
        }

        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
    }

    @Override
    public void reportMissingFile(FileNotFoundException fnf, String extraInfo)
    {
        // Sets exit code 400 with buildFailureTitle as detail. The original exception is wrapped
        // with a fixed prefix before it is stored.
        FileNotFoundException x = new FileNotFoundException("The following file was not found: " + fnf.toString());
        x.fillInStackTrace();
        errors.addElement(x);
        buildSucceeded = false;
        setExitMessage(extraInfo);
        exitCode = 400;
        setExitDetail(buildFailureTitle);

        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());

        // Debug
        fnf.printStackTrace();

        if (!ZGUtil.isDesignerConsoleMode())
        {
            buildThread.abortBuild();
        }
    }

    @Override
    public void reportNullError(NullPointerException npe, String extraInfo)
    {
        // The NullPointerException is stored unwrapped. Unlike most reporters, it requests an
        // abort even in console mode.
        errors.addElement(npe);
        buildSucceeded = false;
        setExitMessage(extraInfo);
        exitCode = -1;
        setExitDetail(buildFailureTitle);

        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());

        // Debug
        npe.printStackTrace();

        buildThread.abortBuild();
    }

    @Override
    public void reportOutOfMemory(OutOfMemoryError saveMe)
    {
        errors.addElement(saveMe);
        buildSucceeded = false;
        setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildInstallerOutOfMemoryError"));
        exitCode = -1;
        setExitDetail(fullQuitMessage);
        // A collection is requested before the trace is printed and the message is logged, since
        // the JVM has just reported it is out of memory. This path always aborts, in any mode.
        System.gc();

        // Debug
        saveMe.printStackTrace();
        buildThread.abortBuild();

        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
    }

    @Override
    public void reportException(Exception exception, String extraInfo)
    {
        // The exception is stored as given with exit code -1 and the relaunch detail; the abort is
        // skipped in console mode.
        errors.addElement(exception);
        buildSucceeded = false;
        setExitMessage(extraInfo);
        exitCode = -1;
        setExitDetail(fullRelaunchMessage);

        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
        // Debug
        exception.printStackTrace();

        if (!ZGUtil.isDesignerConsoleMode())
        {
            buildThread.abortBuild();
        }
    }

    @Override
    public void reportError(String err)
    {
        // Changes only the exit texts and code and logs them. It leaves errors and buildSucceeded
        // alone and never aborts, so the build continues.
        setExitMessage(err);
        exitCode = -1;
        setExitDetail(fullRelaunchMessage);
        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
    }

    @Override
    public void reportBuildFailure(BuildException be, String description, String fileName)
    {
        IOException x = new IOException("An I/O exception has occured: " + be.toString());
        x.fillInStackTrace();
        errors.addElement(x);
        buildSucceeded = false;
        setExitMessage(description);
        // Exit code 503. The detail is cancelText, then resourceHintText, then the localized
        // statement naming the quoted file and the resource directory, then errorSuffix.
        exitCode = 503;
        StringBuffer sb = new StringBuffer();
        sb.append(cancelText);
        sb.append(resourceHintText);
        
        IAStatement s = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.fileIsPresentInResDir"));        
        s.setVariable("#FILE#", "\""+fileName+"\"");
        s.setVariable("#DIRECTORY#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.designerResourceDirectory"));
        
        sb.append(s.toString());
        sb.append(errorSuffix);
        setExitDetail(sb.toString());

        DialogBuildStatus pi = null;

        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());

        if (!ZGUtil.isDesignerConsoleMode())
        {
            buildThread.abortBuild();
        }
    }


    @Override
    public void reportFatalError(Error err, String desc, int exitCode)
    {
        // The exitCode parameter shadows the static field, so the class-qualified name is needed
        // to store it. This reporter always aborts, in any mode.
        errors.addElement(err);
        buildSucceeded = false;
        setExitMessage(desc);
        InstallerBuilder.exitCode = exitCode;

        StringBuffer buff = new StringBuffer();
        buff.append(restartHelpText);
        buff.append("Optionally restart your computer. ");
        buff.append(errorSuffix);

        setExitDetail(buff.toString());

        DialogBuildStatus pi = null;

        // Debug
        err.printStackTrace();
        buildThread.abortBuild();

        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
    }

    /**
     * Returns the estimated amount of disk space in bytes the installer will need to build,
     * depending on the installer type or on the configured build targets.
     *
     * @param installerType installer type constant, used when building CD-ROM optimized
     */
    private long getRequiredDiskSpace(int installerType)
    {
    	// In CD-ROM optimized mode it returns a single estimate picked by installerType, and any
    	// type not listed falls back to the unix figure. Otherwise it sums over all platforms.
    	// Example: one Windows target that builds both with and without a VM adds 5,632,000 +
    	// 15,728,640 = 21,360,640 bytes.
    	long totalSize = 0;
    	
    	// Estimated sizes
    	long jirebuSize     = 5500 * 1024;              // ~5.5M
    	long winJVMSize     = 15 * 1024 * 1024;		    // ~15M
    	long unixJVMSize    = 23 * 1024 * 1024;         // ~23M
    	long hpuxJVMSize    = 37 * 1024 * 1024;         // ~37M
    	long minimumOfMac = 8 * 1024 * 1024; // 8M 
    	    	
        if (cdRomOptimized)
        {
            if (installerType == 6)
            {
                return winJVMSize;
            } else if (installerType == 9)
            {
                return hpuxJVMSize;
            } else if (installerType == 20) {
            	return minimumOfMac;
            }
            return unixJVMSize;
        }else{
        	// Mac targets count minimumOfMac as their no-VM cost and add nothing for VM builds.
        	totalSize = getPlatformDiskSpace(BuildTarget.MAC_BUILD_PLATFORM, minimumOfMac, 0);
        	totalSize += getPlatformDiskSpace(BuildTarget.WINDOWS_BUILD_PLATFORM, jirebuSize, winJVMSize);
        	totalSize += getPlatformDiskSpace(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM, jirebuSize, winJVMSize);
        	totalSize += getPlatformDiskSpace(BuildTarget.AIX_BUILD_PLATFORM, jirebuSize, unixJVMSize);
            totalSize += getPlatformDiskSpace(BuildTarget.HPUX_BUILD_PLATFORM, jirebuSize, hpuxJVMSize);
            totalSize += getPlatformDiskSpace(BuildTarget.LINUX_BUILD_PLATFORM, jirebuSize, unixJVMSize);
            totalSize += getPlatformDiskSpace(BuildTarget.SOLARIS_BUILD_PLATFORM, jirebuSize, unixJVMSize);
            totalSize += getPlatformDiskSpace(BuildTarget.UNIX_ALL_BUILD_PLATFORM, jirebuSize, unixJVMSize);
            // Generic unix and pure-Java targets add only the no-VM size; their VM builds count as
            // zero.
            totalSize += getPlatformDiskSpace(BuildTarget.GENERIC_UNIX_BUILD_PLATFORM, jirebuSize, 0);
            totalSize += getPlatformDiskSpace(BuildTarget.PURE_JAVA_BUILD_PLATFORM, jirebuSize, 0);   
        }
        
        return totalSize;
    }
    
    private long getPlatformDiskSpace(BuildTarget.BuildPlatform plaform, long jirebuSize, long plaformJVMSize){
    	// Sums over every target that getBuildTargets returns for the platform. A target with both
    	// flags set adds both sizes, and no targets gives 0.
    	BuildTarget[] allTarget = buildConfiguration.getBuildTargets(plaform);
    	long totalSize = 0;
    	for(int i=0; i < allTarget.length; i++){
    		if(allTarget[i].getBuildNoVM())
    			totalSize = totalSize + jirebuSize;
    		if(allTarget[i].getBuildWithVM()){
    			totalSize = totalSize + plaformJVMSize;
    		}
    	}
    	return totalSize;
    }

    // Adds a file to the list of common files
    @Override
    public void addCommonFile(File pathToShared)
    {
        commonFiles.add(pathToShared);
    }

    @Override
    public void updateStatus(InstallPiece piece, String msg)
    {
        updateStatus(piece, msg, null);
    }

    @Override
    public void updateStatus(InstallPiece piece, String msg, String msg2)
    {
        // A null msg2 gives the piece's text followed by "..."; otherwise it gives "text: msg2". A
        // null piece throws here.
        String msg3 = piece.getDesignerText(msg) + ((msg2 == null) ? "..." : ": " + msg2);
        // The dialog shows the text and advances minor progress; if there is no dialog or in
        // console mode, the text goes to stderr. The message is logged in either case.
        if (statusDialog != null && !ZGUtil.isDesignerConsoleMode())
        {
            ((DialogBuildStatus) statusDialog).setMinorStatusLabel(msg3);
            ((DialogBuildStatus) statusDialog).incrementTotalMinorProgress();
        } else
        {
            System.err.println(msg3);
        }

        logBuildMessage(msg3);
    }

    @Override
    public void notifyFatalError(InstallPiece piece, String keyWithoutPeriod)
    {
        notifyFatalError(piece, keyWithoutPeriod, "");
    }


    @Override
    public void notifyFatalError(InstallPiece piece, String keyWithoutPeriod, String helpMessage)
    {
        // Fails the build with exit code -1 before the message is resolved, so the flag and code
        // are set even if resolving the text throws.
        buildSucceeded = false;
        exitCode = -1;
        if (piece == null)
        { // without a piece, the key is looked up in the resource bundle
            setExitMessage(IAResourceBundle.getValue(keyWithoutPeriod));
        } else
        {
            setExitMessage(piece.getDesignerText(keyWithoutPeriod));
        }
        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());

        // A null or blank help message leaves the current exit detail unchanged.
        if (helpMessage != null && !helpMessage.trim().equals(""))
        {
            setExitDetail(helpMessage);
        }

        if (!ZGUtil.isDesignerConsoleMode())
        {
            buildThread.abortBuild();

        }

    }


    @Override
    public void notifyFatalError(InstallPiece piece, String keyWithoutPeriod, Exception y)
    {
        // A null exception is allowed. The call then delegates with an empty help message, so the
        // exit detail is never changed on this path.
        if (y != null)
        {
            errors.addElement(y);
            // Debug
            y.printStackTrace();
        }
        notifyFatalError(piece, keyWithoutPeriod);
    }

    @Override
    public boolean isBuildCancelled()
    {
        // Simply the negation of isBuildRunning, so a build that finished normally also reads as
        // cancelled.
        return !isBuildRunning();
    }

    /**
     * Gets the build options used for this build.
     *
     * @return build options used for this build
     */
    @Override
    public BuildSettings getBuildSettings()
    {
    	return (BuildSettings) installer.getBuildSettings();
    }


    public static String encodeName(String name)
    {
        return TextUtil.format(name, 33, 16, true);
    }

    public static String encodeOptimizedName(String encodedName)
    {
        // The encoded name is shortened through TextUtil.truncate, the localized optimizations
        // suffix is appended, and the whole string goes through encodeName again.
        String optimizedName = TextUtil.truncate(encodedName, 16) + ": " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.optimizations");
        return encodeName(optimizedName);
    }

    @Override
    public void addResourceFile(File f)
    {
        // "/" is the entry path used when the caller gives none.
        actionList.add(new PendingEntry(f, "/"));
    }

    @Override
    public void addResourceFile(File f, String entryPath)
    {
        actionList.add(new PendingEntry(f, entryPath));
    }

    public static void addFileToStream(File file, String zipFileName, ZGBuildOutputStream stream)
    {
        if (file != null)
        {
            try
            {
                // The parent path goes through ZGPathManager substitution before the existence
                // check, so a file whose substituted path does not exist is skipped silently.
                String fileName = ZGPathManager.getInstance().getSubstitutedFilePath(file.getParent());
                String fileName1 = file.getName();
                BuildFile bf = new BuildFile(fileName, fileName1);

                if (bf.exists())
                {
                    long length = -1;

                    // Because bf exists, at least one part is almost always non-empty here. The
                    // length of -1 is passed on to FileSource as it is.
                    if (((fileName != null) && (fileName.length() != 0)) ||
                            ((fileName1 != null) && (fileName1.length() != 0)))
                    {
                        // The source path uses the substituted parent, while the archive entry
                        // name is built from zipFileName and the file's own name.
                        String fullFileName = fileName + File.separator + fileName1;
                        stream.addFile(new FileSource(
                                ZGUtil.makeZipArchivePath(zipFileName, file.getName()), 0, length, fullFileName));
                    }
                }

            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public BuildFile getOutputDirectory()
    {
        // These interface getters return fields whose names differ from the getter names, such as
        // cdRomCommonDirectory for the output directory. Callers get whatever the field holds,
        // which may be null.
        return cdRomCommonDirectory;
    }

    @Override
    public BuildFile getTempDirectory()
    {
        return optimizedDir;
    }

    @Override
    public BuildFile getSourceDirectory()
    {
        return sourceDirectory;
    }

    @Override
    public BuildFile getTargetDirectory()
    {
        return archiveFile;
    }

    @Override
    public BuildFile getResourcePath()
    {
        return resourceDir;
    }

    @Override
    public BuildFile getInstallerPath()
    {
        return parentDirectory;
    }

    @Override
    public void logTimestamp(String s, Calendar calendar)
    {
        // Appends the label followed by the time span that ZGUtil computes from the given
        // calendar.
        timingLog.addElement(s + ZGUtil.getTimeSpanString(calendar));
    }

    @Override
    public BuildFile getCurrentPath()
    {
        return appletDir;
    }

    @Override
    public BuildFile getSharedPath()
    {
        return jvmsDirectory;
    }

    @Override
    public BuildEnvironment getBuildEnvironment()
    {
        return buildEnvironment;
    }

    @Override
    public boolean isBuildSuccessful()
    {
        return buildSucceeded;
    }

    /**
     * Reports a non-critical status message when running with a GUI and the build is still running.
     *
     * @param s Current status.
     */
    @Override
    public void logMessage(String s)
    {
        // Outside GUI mode, or once the build has stopped, the message is dropped and not written
        // to the log.
        if (guiMode)
        {
            if (isBuildRunning())
            {
                reportMinorProgressStep(s, false);
            }
        }
    }

    @Override
    public void setBuildSuccessful(boolean buildSucceeded)
    {
        // Can turn the flag back to true after failures; errors and the exit texts are left as
        // they were.
        this.buildSucceeded = buildSucceeded;
    }

    @Override
    public void setExitCode(int exitCode)
    {
        // Static write, so it changes the exit code seen by every builder instance.
        InstallerBuilder.exitCode = exitCode;
    }

    @Override
    public void abortBuildThread()
    {
        // The only abort path that honours abortSuppressed.
        if (!ZGUtil.isDesignerConsoleMode() && !abortSuppressed)
        {
            buildThread.abortBuild();
        }
    }

    @Override
    public BuildFile getCdOutputPath()
    {
        return outputDir;
    }


    @Override
    public BuildFile getCdTempPath()
    {
        return windowsDir;
    }

    @Override
    public BuildFile getCdBuildPath()
    {
        return cdRomInstallerDir;
    }


    @Override
    public BuildFile getWebOutputPath()
    {
        return webRootDirectory;
    }

    /**
     * Gets the name of the installer project being built.
     *
     * @return build name
     */
    @Override
    public String getBuildName()
    {
        // Build-time variables in the configured installer name are substituted before the name is
        // returned.
        String name = installer.getInstallerInfoData().getInstallerName();
        VariableFacade theVars = VariableFacade.getInstance();
        String value = theVars.substituteForBuildTimeVariables(name, false);
        return value;
    }

    @Override
    public void runWriter(BuildWriter writer, int installerType, BuildFile target) throws IOException
    {
        // The writer receives this builder's installer and buildLog along with the type and target
        // it was given.
        writer.write(installer, installerType, target, buildLog);
    }

    /**
     * Gets the file name of the project being built.
     *
     * @return project file name
     */
    @Override
    public String getProjectFileName()
    {
        return installer.getProjectFile().getName();
    }

    @Override
    public File getProjectFile()
    {
        return installer.getProjectFile();
    }

    @Override
    public String getExitMessage()
    {
        return getCurrentExitMessage();
    }

    @Override
    public BuildFile getWebTempPath()
    {
        return jvmSpecDir;
    }

    /**
     * Returns the installer object which originated this build.
     */
    @Override
    public Installer getInstaller()
    {
        return (installer);
    }

    @Override
    public BuildFile getWebBuildPath()
    {
        return iamArchive;
    }

    @Override
    public boolean isGuiMode()
    {
        return guiMode;
    }

    @Override
    public void reportBuildError(String message, String detail, int exitCode, Exception exception)
    {
        // The exception may be null; when it is present it is recorded and printed. The message,
        // detail and code come from the caller, and the abort is skipped in console mode.
        if (exception != null)
        {
            errors.addElement(exception);
            exception.printStackTrace();
        }
        buildSucceeded = false;
        setExitMessage(message);
        InstallerBuilder.exitCode = exitCode;
        setExitDetail(detail);
        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
        if (!ZGUtil.isDesignerConsoleMode())
        {
            buildThread.abortBuild();
        }
    }

    // Number of installers to build, including the merge module ones
    private int getInstallerCount()
    {
        // Merge modules add to the count: one extra installer, or with optimization by platform,
        // one per target to be built. Example: 3 installers and 2 targets give 4 without platform
        // optimization and 5 with it.
        int numberOfInstallers = buildConfiguration.getNumberOfInstallers();
        if (buildConfiguration.getBuildDistribution().isWantMergeModule())
        {
            if (!buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformMerge())
            {
                numberOfInstallers++;
            } else
            {
                numberOfInstallers += buildConfiguration.getNumberOfBuildTargetsToBeBuild();
            }
        }
        return numberOfInstallers;
    }

}
