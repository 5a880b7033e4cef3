/*
 * Drives the console or designer side of an installer build: it converts older projects, compiles
 * generated Java source, loads external build settings and ends the run with an exit code. Build
 * and status messages go to a DialogBuildStatus when one is open and the designer is not in
 * console mode, and to System.err otherwise. Both dialogs and the exit code, message and detail
 * are static, so every instance shares them. exitBuild reads that exit state to print its report
 * before terminating. Text added to a dialog is serialized on dialogLock, and plain console output
 * on consoleLock.
 */
package unnamed;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.gui.DialogBuildStatus;
import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.installer.BuildServices;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.CopyFile;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class BuildInstaller implements BuildServices, BuildStatusReporter, BuildLogger, ProjectSaveListener, BuildConstants
{
	public ZGPathManager pathManager = ZGPathManager.getInstance();

	/**
	 * Static switches read and written through their accessors; they hold one value for the whole
	 * process, not one per instance.
	 */
	private static boolean skipPrompts = false;
	private static boolean forceRebuild = false;
	private static String exitMessage;
	private static int exitCode;
	private static final String textSeparator;
	private static String exitDetail;
	private static final String defaultExitDetail;
	private static final String diskSpaceHint;
	/**
	 * A null value means build messages go to System.err; showBuildDialog assigns this field and
	 * hideProgressDialog clears it.
	 */
	private static Object progressDialog;
	/**
	 * Same role as progressDialog, but for status output; showStatusDialog assigns it and
	 * hideStatusDialog clears it.
	 */
	private static Object statusDialog;
	/**
	 * Dialogs are created only when this is true and ZGUtil does not report designer console mode;
	 * otherwise both dialog fields are set to null.
	 */
	private boolean guiMode = false;
	private static boolean batchMode;
	/**
	 * When true, every report call advances its bar exactly one step, whatever the caller's flag.
	 */
	private boolean autoAdvance = false;
	private ManagedFile projectFile;
	private ManagedFile installerDir;
	private ManagedFile backupFile;
	private ManagedFile buildDir;
	private ManagedFile backupProject;
	private ManagedFile cdCommonDir;
	private ManagedFile classFile;
	private ManagedFile iaClassesZip;
	private static ManagedFile projectDirectory;
	private ManagedFile archiveFile;
	private ManagedFile scriptFile;
	/**
	 * Dialog output and console output use separate locks, so a console write never waits for a
	 * dialog update.
	 */
	private Object dialogLock = new Object();
	private Object consoleLock = new Object();

	/**
	 * Saves a copy of the project as baseName + "_old" + extension and does the same for a Backup
	 * file if one exists. Each original is removed from the recent-projects list and deleted. A
	 * failed copy is only logged, and conversion goes on.
	 */
	private static File convertProject(Installer installer, File file, boolean interactive, Object owner) throws IOException {
		String extension = getProjectExtension(file);
		String parent = file.getParent();
		String name = file.getName();
		String baseName = DesignerUtil.formatProjectFilename(name);
		try {
			// Example: if baseName is "Demo" and the extension is ".iap", the copy is written to
			// "Demo_old.iap" in the same directory.
			CopyFile.copyFile(file, new File(parent, baseName + "_old" + extension));
			Preferences.getPreferences().removeFileFromRecentProjects(file);
			file.delete();
			ManagedFile backup = new ManagedFile(parent, baseName + "Backup" + extension);
			if (backup.exists()) {
				CopyFile.copyFile(backup, new File(parent, baseName + "Backup_old" + extension));
				Preferences.getPreferences().removeFileFromRecentProjects(backup);
				backup.delete();
			}
		} catch (FileCopyException ex) {
			ex.printStackTrace();
			System.err.println("Unable to create backups of project to be converted");
		}
		// The check ignores case; any other name is replaced with baseName + ".iap_xml" before the
		// save, so the converted project is written under the new name.
		if (!name.toLowerCase().endsWith(".iap_xml")) {
			String newName = baseName + ".iap_xml";
			file = new File(parent, newName);
			installer.setProjectFile(file);
		}
		System.err.println("BuildInstaller: Preparing to save converted project to:");
		System.err.println("    " + file.getAbsolutePath());
		// Joining the build thread makes sure the converted project is saved before its file is
		// added to the recent list; any exception from join is ignored.
		Thread thread = ((BuildInstaller) getBuilder(installer)).startBuildThread(owner, interactive, false);
		try {
			thread.join();
		} catch (Exception e) {
		}
		Preferences.getPreferences().append(installer.getProjectFile());
		return installer.getProjectFile();
	}

	/**
	 * An existing dialog is reused by resetting both progress bars to their old step counts. It
	 * runs on its own thread at priority 10, and the caller waits at most 300 ms so the dialog can
	 * show before work goes on.
	 */
	private void showBuildDialog(Object owner, String title, boolean showCancel, boolean showDetails, int steps, int minorSteps)
    {
        if(guiMode && !ZGUtil.isDesignerConsoleMode())
        {
            if(null == progressDialog)
                progressDialog = new DialogBuildStatus((Frame)owner, title, true, showCancel, showDetails, steps, minorSteps, true);
            else
            {
                ((DialogBuildStatus)progressDialog).resetMinorProgressBarWithSameNumberOfSteps();
                ((DialogBuildStatus)progressDialog).resetMajorProgressBarWithSameNumberOfSteps();
            }
            Thread thread = new Thread((Runnable)progressDialog);
            thread.setPriority(10);
            thread.start();
            try
            {
                thread.join(300L);
            }
            catch(InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }
        } else
        {
            progressDialog = null;
        }
    }

    /**
     * Unlike showBuildDialog, this always builds a new dialog, with no minor steps. Its thread
     * runs one priority level above the caller, and the caller waits at most 200 ms.
     */
    private void showStatusDialog(Object owner, String s, boolean showCancel, boolean showDetails, int i)
    {
        if(guiMode && !ZGUtil.isDesignerConsoleMode())
        {
            statusDialog = new DialogBuildStatus((Frame)owner, s, true, showCancel, showDetails, i, 0, false);
            Thread thread = new Thread((Runnable)statusDialog);
            thread.setPriority(Thread.currentThread().getPriority() + 1);
            thread.start();
            try
            {
                thread.join(200L);
            }
            catch(InterruptedException interruptedexception) { }
        } else
        {
            statusDialog = null;
        }
    }

	private Object getProgressDialog()
	{
		return progressDialog;
	}

	private void printBlankLine()
	{
		logBuildMessage("");
	}

	private void printSpacerLine()
	{
		logBuildMessage("");
	}

    /**
     * With a dialog open, the message is added to the dialog and also echoed to System.err, both
     * under dialogLock.
     */
    public void logStatusMessage(String message)
    {
        if(statusDialog != null && !ZGUtil.isDesignerConsoleMode())
        {
            synchronized(dialogLock)
            {
            	((DialogBuildStatus)statusDialog).addText(message + textSeparator);
                System.err.println(message);
            }
        } else
        {
            synchronized(consoleLock)
            {
                System.err.println(message);
            }
        }
    }

    public void logMessage(String message, boolean isBuild)
    {
        logMessageFull(message, isBuild, true);
    }

    /**
     * isBuild picks the progress channel (logBuildMessage) or the status channel
     * (logStatusMessage). Only when notify is true is the text also passed to notifySaveUpdate.
     */
    public void logMessageFull(String msg, boolean isBuild, boolean notify)
    {
        if(isBuild)
            logBuildMessage(msg);
        else
            logStatusMessage(msg);
        if(notify)
            notifySaveUpdate(msg);
    }

    public void logBuildMessage(String message)
    {
        if(progressDialog != null && !ZGUtil.isDesignerConsoleMode())
        {
            synchronized(dialogLock)
            {
            	((DialogBuildStatus)progressDialog).addText(message + textSeparator);
                System.err.println(message);
            }
        } else
        {
            synchronized(consoleLock)
            {
                System.err.println(message);
            }
        }
    }

	/**
	 * Prints the message, the detail and the code. A build token is released only if the console
	 * is licensed and a license is checked out, and a failed release is reported on System.out
	 * without stopping the exit. Licenses are then released and the JVM ends with exitCode.
	 */
	private static void exitBuild(int exitCode) {
		System.err.println(getExitMessage(exitCode));
		System.err.println(getExitDetail(exitCode));
		System.err.println("EXITING: " + exitCode);
		if (BuildLicense.isConsoleLicensed() && BuildLicense.isLicenseCheckedOut()) {
			try {
				BuildTokenManager.getInstance().releaseToken();
			} catch (Exception e) {
				System.out.println("Simultaneous Build Manager: Errors occurred in releasing token");
			}
		}
		LicenseManager.releaseLicenses();
		System.exit(exitCode);
	}

	private static int getExitCode()
	{
		return exitCode;
	}

	private static void setExitCode(int code)
	{
		exitCode = code;
	}

	/**
	 * Code 0 always yields an empty string, even if a message was set; a nonzero code with no
	 * message set yields the fixed generic text.
	 */
	private static String getExitMessage(int exitCode)
	{
		if(exitCode == 0)
			return "";
		if(exitMessage == null && exitCode != 0)
			return "InstallAnywhere has experienced an error building/saving this project.";
		return exitMessage;
	}

	private static String getCurrentExitMessage()
	{
		return getExitMessage(getExitCode());
	}

	public static void setExitMessage(String msg)
	{
		exitMessage = msg;
	}

	/**
	 * Code 0 yields an empty string; otherwise the stored detail is used, or defaultExitDetail
	 * when none was stored.
	 */
	private static String getExitDetail(int exitCode)
	{
		if(exitCode == 0)
			return "";
		if(exitDetail == null)
			return defaultExitDetail;
		return exitDetail;
	}

	private static String getCurrentExitDetail()
	{
		return getExitDetail(getExitCode());
	}

	/**
	 * Sets the exit detail only if none has been set yet.
	 */
	public static void setExitDetail(String detail)
	{
		// Only a null detail is replaced, so the first non-null value stays for the rest of the
		// process; later calls change nothing.
		if(exitDetail == null)
			exitDetail = detail;
	}

	public static boolean isForceRebuild()
	{
		return forceRebuild;
	}

	public static void setForceRebuild(boolean setting)
	{
		forceRebuild = setting;
	}

	public static boolean isSkipPrompts()
	{
		return skipPrompts;
	}

	public static void setSkipPrompts(boolean setting)
	{
		skipPrompts = setting;
	}

    private synchronized void reportStatus(String status, boolean advance)
    {
        reportStatusWithSteps(status, advance, true);
    }

    /**
     * In dialog mode, advance=false with autoAdvance=false moves the bar two steps; any other
     * combination moves it one step. In console mode the status is only printed.
     */
    private synchronized void reportStatusWithSteps(String status, boolean advance, boolean notify)
    {
        if(statusDialog != null && !ZGUtil.isDesignerConsoleMode())
        {
        	((DialogBuildStatus)statusDialog).setStatusLabel(status);
            if(!advance && !autoAdvance)
            {
                ((DialogBuildStatus)statusDialog).nextStep();
                ((DialogBuildStatus)statusDialog).nextStep();
            } else
            {
                ((DialogBuildStatus)statusDialog).nextStep();
            }
        } else
        {
        	System.err.println(status);
        }
        if(notify)
            notifySaveUpdate(status);
    }

    /**
     * The major bar moves only when flag or autoAdvance is true; the label is updated in every
     * case.
     */
    private synchronized void reportProgressStep(String s, boolean flag)
    {
        if(progressDialog != null && !ZGUtil.isDesignerConsoleMode())
        {
            ((DialogBuildStatus)progressDialog).setStatusLabel(s);
            if(flag || autoAdvance)
                ((DialogBuildStatus)progressDialog).nextStep();
        } else
        {
        	System.err.println(s);
        }
    }

    /**
     * Same rule as reportProgressStep, but applied to the minor label and minor bar.
     */
    private synchronized void reportMinorProgressStep(String s, boolean flag)
    {
        if(progressDialog != null && !ZGUtil.isDesignerConsoleMode())
        {
            ((DialogBuildStatus)progressDialog).setMinorStatusLabel(s);
            if(flag || autoAdvance)
                ((DialogBuildStatus)progressDialog).nextMinorStep();
        } else
        {
        	System.err.println(s);
        }
    }

	/**
	 * Clearing the field sends later build messages to the console and makes the next
	 * showBuildDialog create a new dialog.
	 */
	private void hideProgressDialog()
	{
		if (progressDialog != null && !ZGUtil.isDesignerConsoleMode()) {
			((DialogBuildStatus) progressDialog).hide();
			progressDialog = null;
		}
	}

	/**
	 * Clearing the field sends later status messages to the console and makes
	 * reportStatusWithSteps print instead of stepping.
	 */
	private void hideStatusDialog()
	{
		if (statusDialog != null && !ZGUtil.isDesignerConsoleMode()) {
			((DialogBuildStatus) statusDialog).hide();
			statusDialog = null;
		}
	}

    /**
     * A dialog is shown only when the call is interactive, an owner exists and the designer is not
     * in console mode. An owner that is not a Frame gives the dialog no parent.
     */
    private static void showErrorDialog(Object owner, String message, boolean interactive)
    {
        if(interactive && owner != null && !ZGUtil.isDesignerConsoleMode())
            new MessageDialog((owner instanceof Frame ? (Frame)owner : null), IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaBuilder"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaProjectLoadString"), message).setVisible(true);
        else
            System.err.println(message);
    }

    /**
     * Gets approval to convert a project from an older version to the current version.
     * If preference not to ask is set, the dialog is not displayed, and the conversion approval is returned.
     */
    private static boolean confirmConversion(Object owner, String fileName)
    {
    	// In console mode this returns false without checking the always-convert preference, so
    	// conversion is refused there.
    	boolean isInteractive = ZGUtil.isDesignerConsoleMode() ? false : true;
    	if(!isInteractive) {
    		System.err.println("The project file specified needs to be converted to the latest InstallAnywhere format.");
    		return false;
    	}
        Preferences prefs = Preferences.getPreferences();
        if(prefs.getBooleanProperty("designer.loadinstaller.convertprojects.always", false))
            return true;
        MessageDialog messageDialog = new MessageDialog((Frame)owner, IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaBuilder"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.qConvertToNewIAformat"), fileName);
        messageDialog.setDefaultButtonLabel(IAResourceBundle.getValue("Designer.Build.BuildInstaller.convert"));
        messageDialog.setCancelButtonLabel(IAResourceBundle.getValue("Designer.Customizer.cancel"));
        messageDialog.setCancelButtonVisible(true);
        messageDialog.setCheckboxVisible(true);
        messageDialog.setCheckboxLabel(IAResourceBundle.getValue("Designer.Build.BuildInstaller.alwaysConvertProjectFiles"));
        messageDialog.setVisible(true);
        // Only button 1 approves. Any other result cancels, and the checkbox choice is saved and
        // written out only on approval.
        switch(messageDialog.getLastButtonPressed())
        {
        case 1:
            System.err.println("BuildInstaller: User approved conversion.");
            if(messageDialog.isCheckboxSelected())
            {
                prefs.setBooleanProperty("designer.loadinstaller.convertprojects.always", true);
                prefs.writeProperties();
            }
            return true;

        default:
            System.err.println("BuildInstaller: User canceled project load.");
        	return false;
        }
    }
    /**
     * Warns that the script is newer; returns false if the user cancels.
     */
    private static boolean confirmOpenNewerScript(Object owner)
    {
        MessageDialog messageDialog = new MessageDialog((owner instanceof Frame ? (Frame)owner : null), IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaBuilder"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaProjectLoadString"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.scriptNewer"));
        messageDialog.setCancelButtonVisible(true);
        messageDialog.setVisible(true);
        // Only button 2 counts as cancel; every other result means open anyway.
        return messageDialog.getLastButtonPressed() != 2;
    }
    /**
     * Writes the given Java source next to the file, compiles it and returns the class file.
     */
	public static File compileJavaSource(Object owner, File file, String fileName, byte sourceBuffer[], boolean interactive)
	{
		Object obj = null;
		Object obj1 = null;
		String directory = file.getParent();
		// A trailing separator is added so the file names built below land inside that directory;
		// for example, parent "/proj" and name "Setup" give "/proj/Setup.java".
		if (!directory.endsWith(ZGUtil.FILE_SEPARATOR_AS_STRING))
			directory = directory + ZGUtil.FILE_SEPARATOR_AS_STRING;
		ManagedFile compilerSourceFile = new ManagedFile(directory + fileName + ".java");
		try
		{
			// A write failure shows a load-failure message with the exception text and returns
			// null before any compile is tried.
			FileOutputStream fileoutputstream = new FileOutputStream(compilerSourceFile);
			fileoutputstream.write(sourceBuffer);
			fileoutputstream.close();
		}
		catch(IOException ioexception)
		{
			StringBuffer errorMsg = new StringBuffer();
			IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.unableLoadProjectFailure"));
			errorMsg.append(IAResourceBundle.getValue("Designer.Build.BuildInstaller.writeError"));
			errorMsg.append(textSeparator);
			errorMsg.append("    ");
			errorMsg.append(ioexception.toString());
			statement.setVariable("#ERROR#", errorMsg.toString());
			showErrorDialog(owner, statement.output(), interactive);
			return null;
		}
		try
		{
			// An IOException from compiling is reported with the same write-error message and
			// returns null; the source file is then left on disk.
			compileProject(owner, compilerSourceFile, interactive);
		}
		catch(IOException ioexception)
		{
			StringBuffer errorMsg = new StringBuffer();
			IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.unableLoadProjectFailure"));
			errorMsg.append(IAResourceBundle.getValue("Designer.Build.BuildInstaller.writeError"));
			errorMsg.append(textSeparator);
			errorMsg.append("    ");
			errorMsg.append(ioexception.toString());
			statement.setVariable("#ERROR#", errorMsg.toString());
			showErrorDialog(owner, statement.output(), interactive);
			return null;
		}
		// The source is deleted once compileProject returns normally, whether or not it produced a
		// class file.
		compilerSourceFile.delete();
		ManagedFile compiledClassFile = new ManagedFile(directory + fileName + ".class");
		// A missing class file is the only sign of a failed compile here, and it is reported as a
		// backup compilation failure with a null return.
		if(!compiledClassFile.exists())
		{
			IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.unableLoadProjectFailure"));
			statement.setVariable("#ERROR#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.backupCompilationFailure"));
			showErrorDialog(owner, statement.output(), interactive);
			return null;
		}
		return compiledClassFile;
	}

	/**
	 * Returns the configurations read from the file. On any exception the trace and an error block
	 * are printed and the empty Vector made at the start is returned.
	 */
	private static Vector loadExternalBuildSettings(File externalSettingsFile, BuildSettings buildSettings, Vector platformStructs) {
		Vector loadedSettings = new Vector();
		System.err.println("BuildInstaller: Loading external build settings file: " + externalSettingsFile.toString());
		ExternalBuildSettingsReader settingsReader = new ExternalBuildSettingsReader();
		try {
			settingsReader.setConfigurations(platformStructs);
			settingsReader.setBuildSettings(buildSettings);
			loadedSettings = settingsReader.loadConfigurations(externalSettingsFile);
		} catch (Exception exception) {
			exception.printStackTrace();
			ConsoleUtil.printDivider(System.err);
			System.err.println("The reading of build settings properties file failed");
			System.err.println("Error: " + exception.getMessage());
			System.err.println("Using project settings");
			ConsoleUtil.printDivider(System.err);
		}
		return loadedSettings;
	}
	
	/**
	 * Only the third argument is checked, so args must hold at least three entries;
	 * "-applianceMode" anywhere else is not seen.
	 */
	private static boolean isApplianceMode(String[] args) {
		boolean isApplianceMode = false;
		if (args[2].equals("-applianceMode")) {
			isApplianceMode = true;
		}
		return isApplianceMode;
	}
	
}
