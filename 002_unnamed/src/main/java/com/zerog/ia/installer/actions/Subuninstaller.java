package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.installer.util.magicfolders.SystemDriveRootMF;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

import unnamed.FlexeraFeatureSets;
import unnamed.ProcessNames;
import unnamed.FileAccess;
import unnamed.FileAccessException;
import unnamed.InstallContext;
import unnamed.InstallerModeController;
import unnamed.FlexeraLog;
import unnamed.TextPadding;

/**
 * Action that runs an existing uninstaller, found in the directory given by the
 * command line arguments, and passes the UI mode and upgrade arguments on to it.
 * UI will be handled by THAT program.
 */
public class Subuninstaller extends Exec {

    public static final String DESCRIPTION = IAResourceBundle.getValue( "Installer.installLog.subuninstaller.description" );
    public static final String TAG = DESCRIPTION;

    public static final int UI_MODE_SAME_AS_PARENT = 0;
    public static final int UI_MODE_GUI = 1;
    public static final int UI_MODE_SILENT = 2;

    private boolean partOfUpgrade = false;
    private int uiMode = UI_MODE_SILENT;
    private String productBeingUninstalledAsPartOfUpgrade;

    static {
        ClassInfoManager.register( Subuninstaller.class, DESCRIPTION,
                "com/zerog/ia/designer/images/actions/ExecCommand.png" );
    }

    /**
     * The wait flag is set through super because this class's own setWaitForProcess ignores its
     * argument; the child's console window is hidden.
     */
    public Subuninstaller() {
        super();
        super.setWaitForProcess( true );
        super.setSuppressConsoleWindow( true );
    }

    public String getVisualNameSelf() {
        String descriptor = getCommandLineArgs();
        if( descriptor==null || descriptor.trim().equals( "" ) ) {
            descriptor = NONE_YET;
        }
        return TAG + variableManager.substitute( descriptor );
    }

    public static boolean canBeDisplayed() {
        return FlexeraFeatureSets.isEnabled(FlexeraFeatureSets.SUBUNINSTALLER);
    }

//--------------------------------------------------------------
//
//                          Security Methods
//
//--------------------------------------------------------------
	public boolean hasInstallPermissions() {
		return (FlexeraFeatureSets.isEnabled( FlexeraFeatureSets.SUBUNINSTALLER ));
	}


    public static boolean canBePreAction() {
        return FlexeraFeatureSets.isEnabled(FlexeraFeatureSets.SUBUNINSTALLER);
    }

    public static boolean canBePostAction() {
        return FlexeraFeatureSets.isEnabled(FlexeraFeatureSets.SUBUNINSTALLER);
    }

    public static String[] getSerializableProperties() {
        return new String[] {"commandLineArgs", "showIndeterminateDialog", "dialogLabel", "showPleaseWaitPanel", "stdoutVar", "stderrVar", "exitCodeVar", "uIMode"};
    }

    /**
     * Always true, so the action always waits for the uninstaller, whatever value was set or
     * serialized.
     */
    public boolean getWaitForProcess() {
        return true;
    }

    public void setWaitForProcess( boolean tf ) {
        // NOT USED
    }

    public String[] getExternalizedProperties() {
        if( dialogEnabled ) {
            return new String[] { "dialogLabel", "commandLineArgs" };
        } else {
            return new String[] { "commandLineArgs" };
        }
    }

    public static boolean canBePreUninstallAction() {
        return FlexeraFeatureSets.isEnabled(FlexeraFeatureSets.SUBUNINSTALLER);
    }

    public static boolean canBePostUninstallAction() {
        return FlexeraFeatureSets.isEnabled(FlexeraFeatureSets.SUBUNINSTALLER);
    }

    /**
     * Status levels used here: 97 when no uninstaller file is found, 98 when an upgrade uninstall
     * runs while the maintenance flag is set; otherwise the run's status is merged into a base of
     * 95.
     */
    public IAStatus installSelf() throws Exception {
        IAStatus status = new IAStatus(this, IAStatus.INFO );
        String uninstallerPath = getUninstallerPath();
        if( uninstallerPath==null || (!(new File(uninstallerPath).exists())) ) {
            FlexeraLog.debug( "returning because null path or file does not exist" );
            return new IAStatus( this, "No uninstaller existed in the directory", IAStatus.ERROR);
        } else if (partOfUpgrade && InstallerModeController.isMaintFlag()) {
            return new IAStatus( this, IAResourceBundle.getValue("Installer.installLog.upgrade.prevUninstall.failed"), IAStatus.WARNING);
        }

    	// An empty subInstallerDirPathMap selects this action's own installer, otherwise the one
    	// from IAStatusLog. The size is read once, so the registry update flag here and the
    	// configure call after the run use the same installer.
    	int size = LifeCycleManager.subInstallerDirPathMap.size();
	    if (size <= 0) {
	      InstallContext.getInstance().setUpdateEnabled(!installer.getNotUpdateGlobalRegistry());
	    } else {
	      InstallContext.getInstance().setUpdateEnabled(!IAStatusLog.getInstaller().getNotUpdateGlobalRegistry());
	    }

        IAStatus superStatus = super.installSelf();
        status.mergeStatus(superStatus);

			if (partOfUpgrade) {
				// The substituted text must be a decimal integer, or Integer.parseInt throws
				// NumberFormatException.
				String uninstallerExitCodeString = VariableManager.getInstance().substitute("$IA_INTERNAL_UPGRADE_UNINSTALL_EXITCODE$");
				int uninstallerExitCode = Integer.parseInt(uninstallerExitCodeString);
				
				int exitCodeSuccessLevel = 94;

				// Exit code 0 appends level 94; any other code appends 97.
				if (uninstallerExitCode != 0) {
					exitCodeSuccessLevel = IAStatus.ERROR;
				}
				
				String msg = IAResourceBundle.getValue("Installer.installLog.upgrade.prevUninstall.exitCode") + " " + uninstallerExitCode;
				status.appendStatus(msg, exitCodeSuccessLevel);
			}

        // On Windows, wait while the uninstaller process is still running.
        if( ZGUtil.WIN32 ) {
            final String procName = ProcessNames.UNINSTALLER;
            // At most 30 polls, 10 seconds apart, so the wait is capped at 300 seconds; after that
            // the action goes on even if the process is still running.
            if( ZGUtil.isProcessRunning( procName ) ) {
                final int secInterval = 10; // sleep for 10, then check again.
                final int tryMax = 30; // 5 minute max wait on uninstaller
                for( int i=1; i<=tryMax; i++ ) {
                    Thread.sleep( secInterval*1000 );
                    if( !ZGUtil.isProcessRunning( procName ) ) {
                        break;
                    }
                }
            }
        }

        // Unattended mode only sets the unattended flag; otherwise configure also receives whether
        // this action is among the chosen installer's pre-install actions.
        if (InstallerModeController.isUnattended()) {
        	InstallContext.getInstance().setUnattended( true );
        } else if (size <= 0) {
        	InstallContext.getInstance().configure( getInstaller(), installer.getPreInstallActions().contains( this ) );
        } else {
        	InstallContext.getInstance().configure( IAStatusLog.getInstaller(), IAStatusLog.getInstaller().getPreInstallActions().contains( this ) );
        }

        // If the child process failed, wait for its temp files
        // to be cleaned up.
        if( superStatus.getSuccessLevel()==IAStatus.SUCCESS ) {
            waitForTouchFile();
        }

        return status;
    }

    public void setUIMode( int n ) {
        uiMode = n;
    }

    public int getUIMode() {
        return uiMode;
    }

    // Waits until the touch file on the system drive root is gone.
    private void waitForTouchFile() {
        // Native Windows only. At most 30 one-second sleeps; i is incremented before sleeping, so
        // an interrupted sleep still counts as one check.
        if( ZGUtil.WIN32 && (!ZGUtil.getRunningPure()) ) {
            int i=0;
            int max=30; // no more than 30 checks, one second apart
            SystemDriveRootMF systemDriveRoot = (SystemDriveRootMF)MagicFolder.get( 157 );
            File touchFile = new File( systemDriveRoot.getPath(), "ZGtouch.txt" );
            while( i<max ) {
                if( !touchFile.exists() ) {
                    break;
                }
                try {
                    i++;
                    Thread.sleep( 1000L );
                } catch( InterruptedException ignored) {
                }
            }
        }
    }

    @Override
    public String buildCommandLine() {
        String suffix = "";
        if( ZGUtil.MACOSX ) {
            File possibleInfoPlistFile =
                    new File( getCommandLineArgs(), "IA_Info.plist" );
            if( possibleInfoPlistFile!=null && possibleInfoPlistFile.exists() ) {
                // append the UI mode argument to the launcher arguments in the info.plist
                patchMacInfoPlist( possibleInfoPlistFile );
            }
            suffix = getJavaCommandPrefix() + " \"" + getUninstallerPath() + "\"" + getUninstallCommandSuffix();
        } else {
            suffix = getJavaCommandPrefix() + " \"" + getUninstallerPath() + "\"" + getUninstallCommandSuffix() + " "+ getUIModeArg() + " " + getPartOfUpgradeArg();
        }
        FlexeraLog.info( "Attempting uninstall execution: " + suffix );
        return suffix;
    }

    // On MacOSX, this will patch in -i gui or -i silent as appropriate.
    private void patchMacInfoPlist( File infoPlistFile ) {
        // Locale.ENGLISH keeps toLowerCase independent of the default locale, such as Turkish
        // dotted and dotless i.
        Locale locale=Locale.ENGLISH;

        // fail immediately if not on MacOSX
        if( !ZGUtil.MACOSX ) {
            throw new RuntimeException( "this method was called on an invalid platform, and should not happen." );
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader( new FileReader( infoPlistFile ) );
            String line = "";
            while( (line=reader.readLine())!=null ) {
                // Matched case-insensitively on any line containing the key; the following line is
                // taken as its <string> value.
                if( line.toLowerCase( locale ).indexOf( "lax.command.line.args" )>-1 ) {
                    // this is the container.

                    // the next line holds the value in a <string> element,
                    // so strip out the string portion and reinsert the appended args.
                    line = reader.readLine();
                    String startTerm = "<string>";
                    String endTerm = "</string>";
                    // startIndex points just past "<string>": for "  <string>-x</string>" start is
                    // 10 and end is 12, giving "-x".
                    int startIndex = line.indexOf( startTerm )+startTerm.length();
                    int endIndex = line.indexOf( endTerm );
                    if( startIndex==-1 || endIndex==-1 || endIndex<=startIndex ) {
                    // Returning here writes nothing, so the original plist is left as it was.
                    FlexeraLog.error( "parse error on '"+line+"', start="+startIndex+", end="+endIndex );
                        return;
                    } else {
                        String lineToInsert = line.substring( startIndex, endIndex ) + " " + getUIModeArg();
                        // write to the byte array first.
                        lineToInsert="<string>"+lineToInsert+"</string>\n";
                        // The key and value lines are written without their original indentation;
                        // every other line is copied with a "\n" ending.
                        baos.write( ("<key>lax.command.line.args</key>\n").getBytes() );
                        baos.write( (lineToInsert).getBytes() );
                    }
                } else {
                    baos.write( line.getBytes() );
                    baos.write( "\n".getBytes() );
                }
            }
        } catch( IOException ioe ) {
            // A read failure also returns before any write, leaving the file unchanged.
            FlexeraLog.error( ioe.getClass().getName()+": '"+ioe.getMessage()+"', while reading info.plist. can not continue." );
            return;
        } finally {
            if( reader!=null ) {
                try {
                    reader.close();
                } catch( IOException ioe ) {
                    System.err.println( ioe.getClass().getName()+": "+ioe.getMessage() );
                }
            }
        }

        // at this point, it all appears to have suceeded.
        // Write the new info.plist file out.
        // --------------------------------------------------------
        // if write fails, will gracefully roll back to the prior info.plist file and continue.
        File backupFile = null;
        try {
            // make a backup of the original file
            backupFile = new File( infoPlistFile.getPath()+".bak" );
            new File( infoPlistFile.getPath() ).renameTo( backupFile );

            // write the new file out
            FileAccess.getInstance().open( infoPlistFile.getPath() ).write( new ByteArrayInputStream( baos.toByteArray() ) );
        } catch( FileAccessException fnfe ) {
            FlexeraLog.error( fnfe.getClass().getName()+": '"+fnfe.getMessage()+"', rolling back to original info.plist" );
            if( backupFile!=null ) {
                new File( backupFile.getPath() ).renameTo( infoPlistFile );
            }
            return;
        } finally {
            if( backupFile!=null && backupFile.exists() ) {
                backupFile.delete();
            }
        }
    }

    /**
     * Forwards whichever upgrade flag appears in the configured arguments, checking true first;
     * returns "" if neither is present.
     */
    private String getPartOfUpgradeArg()
    {
		String partOfUpgradeTrueArg = "-Duninstall.part.of.upgrade=true";
		String partOfUpgradeFalseArg = "-Duninstall.part.of.upgrade=false";

		String commandLineArgs = getCommandLineArgs();

		if (commandLineArgs.indexOf( partOfUpgradeTrueArg ) >= 0) {
			return partOfUpgradeTrueArg;
		} else if (commandLineArgs.indexOf( partOfUpgradeFalseArg ) >= 0) {
			return partOfUpgradeFalseArg;
		}

		return "";
    }

    /**
     * Upgrade flags are stripped first so the rest is the directory to search. Each branch returns
     * null when no file has the needed suffix.
     */
    private String getUninstallerPath() {
        String args = stripUpgradeFlags( getCommandLineArgs() );
        if( ZGUtil.getRunningPure() ) {
            return findFileWithSuffix( args, "uninstaller.jar" );
        } else if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticated()) {
            // now, pick out the .app, strip the name, and append it.
            // so you should see: /.../blah.app/Contents/MacOS/blah
            String fullPath = getMacAppExecutablePath( findFileWithSuffix( args, ".app" ) );
            if( fullPath==null ) {
                return null;
            }

            // if there are any slashes, chop off the last one which the .app executable name.
            int slashIndex = fullPath.lastIndexOf( "/" );
            File resolved = null;
            // Prefers an app nested under Resources: "/a/U.app/Contents/MacOS//U" becomes
            // "/a/U.app/Contents/MacOS/../Resources/U.app/Contents/MacOS/U"; if that file is
            // missing, the plain executable path is used.
            if( slashIndex!=-1 ) {
            	String appName=fullPath.substring( slashIndex+1 );
                String fullPathParentParent = (new File(fullPath)).getParentFile().getAbsolutePath();
                // next, tack on something like: /blah.app/Resources/blah.app/Contents/MacOS/blah
                String newPath = fullPathParentParent+"/../Resources/"+appName+".app/Contents/MacOS/"+appName;
                File newFile = new File( newPath );
                if( newFile.exists() ) {
                	resolved = newFile;
                }
            }

			return resolved!=null ? resolved.getAbsolutePath() : getMacAppExecutablePath( findFileWithSuffix( args, ".app" ) );
        } else if( ZGUtil.MACOSX ) {
            return getMacAppExecutablePath( findFileWithSuffix( args, ".app" ) );
        } else if( ZGUtil.WIN32 ) {
            return findFileWithSuffix( args, ".exe" );
        } else if( ZGUtil.UNIX ) {
            // grab the lax, and snip off the .lax to give the executable file.
            String laxFilePath = findFileWithSuffix( args, ".lax" );
            if( laxFilePath==null ) {
                return null;
            }
            // Example: "/opt/x/Uninstall.lax" gives "/opt/x/Uninstall".
            return laxFilePath.substring( 0, (laxFilePath.length()-(".lax".length())) );
        } else {
            // on other platforms, use the uninstaller jar.
            return findFileWithSuffix( args, "uninstaller.jar" );
        }
    }

    /**
     * Example: "/opt/x -Duninstall.part.of.upgrade=true" gives "/opt/x"; the result is trimmed.
     */
    private String stripUpgradeFlags( String commandLineArgs ) {
		String partOfUpgradeTrueArg = "-Duninstall.part.of.upgrade=true";
		String partOfUpgradeFalseArg = "-Duninstall.part.of.upgrade=false";

    	String trimmedCommandLine = removeArg(commandLineArgs, partOfUpgradeTrueArg);
    	return removeArg(trimmedCommandLine, partOfUpgradeFalseArg);
	}

	private String removeArg( String commandLineArgs, String arg )
	{
		String trimmedCommandLine = commandLineArgs;
		// String.replace removes every occurrence, not only the first.
		if (commandLineArgs.indexOf( arg ) >= 0) {
    		trimmedCommandLine = trimmedCommandLine.replace(arg, "");
    	}

    	return trimmedCommandLine.trim();
	}

	// This can be used to get an .app executable for
    // MACOSX, while passing in the .app name, such as:
    //	      (from) /path/to/Uninstall.app
    //   (to) /path/to/Uninstall.app/Contents/MacOS//Uninstall
    private String getMacAppExecutablePath( String path ) {
        // before path, make text AFTER last / (and before .app), and append that suffix...
        if( path==null ) {
            return null;
        }
        String jointPath = null;
        // Requires path to end in ".app". With a slash, the extracted name keeps its leading "/",
        // hence the double slash in the example; "U.app" alone gives "U.app/Contents/MacOS/U".
        int lastSlashIndex = path.lastIndexOf( "/" );
        String appName;
        if( lastSlashIndex!=-1 ) {
            appName = path.substring( lastSlashIndex, path.length()-(".app".length()) );
        } else {
            appName = path.substring( 0, path.length()-(".app".length()) );
        }
        jointPath = path + "/Contents/MacOS/" + appName;
        return jointPath;
    }

    /**
     * An unrecognized uiMode returns "", so no -i argument is passed.
     */
    private String getUIModeArg() {
			switch( uiMode ) {
				case UI_MODE_SAME_AS_PARENT: {
					return getDefaultUIModeArg();
				}
				case UI_MODE_GUI: {
					return "-i gui";
				}
				case UI_MODE_SILENT: {
					return "-i silent";
				}
			}
			return "";
		}

     private String getDefaultUIModeArg() {
    	 // Any parent mode other than GUI, console included, maps to silent.
    	 if(InstallerModeController.isGuiMode()) {
    		 return "-i gui";
    	 } else {
    		 return "-i silent";
    	 }
     }

    private String findFileWithSuffix( String args, String suffix ) {
        // find the absolute path version of the string...
        File dir = new File( VariableManager.getInstance().substitute( args ) );
        // find the first file in the directory whose name ends with the suffix
        String firstListedFileEndingWith$PKG_DIR = null;
        // File.list returns null for a missing or unreadable directory, which yields null here.
        // Its order is unspecified, so with several matches any one may be picked.
        String list[] = dir.list();
        for (int i=0; list!=null && i<list.length; i++) {
            if (list[i].endsWith( suffix )) {
                firstListedFileEndingWith$PKG_DIR = list[i];
                break;
            }
        }
        if (firstListedFileEndingWith$PKG_DIR!=null) {
            return new File(dir, firstListedFileEndingWith$PKG_DIR).getAbsolutePath();
        } else {
            return null;
        }
    }

    private String getJavaCommandPrefix() {
        // only pure needs a prefix. Otherwise, the array
        // executes, and the commandline itself should be the -lax executable
        if( !ZGUtil.getRunningPure() ) {
            return "";
        } else if( ZGUtil.NETWARE ) {
            return "java -classpath";
        } else {
            // Example: '"/usr/jre/bin/java" -classpath '. The NetWare form has no trailing space;
            // buildCommandLine adds the space before the quoted path in both cases.
            String javaHome = System.getProperty( "java.home" );
            File javaHomeBinDir = new File( javaHome, "bin" );
            // quoted path to the java executable
            String javaExePath = "\"" + new File( javaHomeBinDir, "java" ).getAbsolutePath() + "\"";
            // java exe and class flag; the uninstaller path follows.
            return javaExePath + " -classpath ";
        }
    }

    private String getUninstallCommandSuffix() {
        // pure Java uninstallers start at their main class, uninstall.
        if( ZGUtil.getRunningPure() ) {
            return " unnamed.uninstall";
        } else {
            return "";
        }
    }

    @Override
    public boolean isDeferredExecution() {
        return false;
    }

    public String getLogDescription()
    {
    	// The upgrade form prints "null" until setProductBeingUninstalledAsPartOfUpgrade is
    	// called; the label is padded to 26 characters.
    	if(!partOfUpgrade)
    	{
	        return TextPadding.pad( IAResourceBundle.getValue( "Installer.installLog.subuninstaller.description"), 26 ) +  // $NON-NLS-1$
	        	getCommandLineArgs();
    	}
    	else
    	{
    		return TextPadding.pad( IAResourceBundle.getValue( "Installer.installLog.subuninstaller.descriptionForUpgrades"), 26 ) +  // $NON-NLS-1$
        		productBeingUninstalledAsPartOfUpgrade;
    	}
    }

	public boolean isPartOfUpgrade() {
		return partOfUpgrade;
	}

	public void setPartOfUpgrade( boolean partOfUpgrade ) {
		this.partOfUpgrade = partOfUpgrade;
	}

	public void setProductBeingUninstalledAsPartOfUpgrade( String name )
	{
		this.productBeingUninstalledAsPartOfUpgrade = name;
	}
}
