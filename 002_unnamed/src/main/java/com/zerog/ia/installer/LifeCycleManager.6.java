package com.zerog.ia.installer;
import com.zerog.ia.installer.actions.Subuninstaller;
import com.zerog.ia.installer.consoles.UninstallRollbackConsoleUI;
import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.DebugOutputConfig;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGSys;
import com.zerog.util.ZGUtil;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;
import unnamed.FileCleaner;
import unnamed.UninstallerException;
import unnamed.LifeCycleInstallListener;
import unnamed.InstallSessionState;
import unnamed.InstallerMode;
import unnamed.InstallerProperties;
import unnamed.DebugLog;
import unnamed.DirectoryContentsLister;

public class LifeCycleManager
{
    private Installer installer;
    private InstallerProperties uninstallerProperties;
    private LifeCycleInstallListener installListener;
    private ZGSys.SystemListener eventListener;
    private boolean loadFromClasspath = true;
    private String errorMessage = null;
    public static boolean platformSupportsGUI;
    public static String pathRollbackUninstaller;
    public static HashMap subInstallerDirPathMap;
    private int exitCode = 0;
    private boolean guiEnabled = true;
    private void cleanUpUninstallerFiles(boolean shouldRestartComputer) {
        String[] it = null;
        String[] removablesList = null;
        // Full cleanup runs only for a full uninstall whose uninstall phase was reached. Otherwise
        // only the std stream log files are handled, in the last branch.
        if (Uninstaller.getInstance().getUninstallDescriptorList().isFullUninstall() && Uninstaller.getInstance().getUninstallPhaseReached()) {
            removablesList = readRemovablesList();
            if (installer != null && installer.getLogEnabled() && installer.getStdErrEnabled()) {
                try {
                    Thread.sleep(5000L);
                }
                catch (InterruptedException ex2) {
                    ex2.printStackTrace();
                }
                // The file paths returned here are added to the cleanup list.
                it = appendStdStreamsToLog(installer.getLogEnabled(), installer.getStdErrEnabled());
            }
            try {
                // In rollback mode the std stream log file is taken out of the unremovable paths
                // so that cleanup leaves it in place.
                if (IAStatusLog.getInstance().shouldUninstall && InstallerMode.isRollbackMode()) {
                    final String[] unremovablePaths = Uninstaller.getInstance().getUnremovablePaths();
                    final List list = new ArrayList(Arrays.asList((String[])unremovablePaths));
                    if (IAStatusLog.getInstance().getLogFileToAppendStdErrAndStdOut() != null) {
                        if (list.contains(IAStatusLog.getInstance().getLogFileToAppendStdErrAndStdOut().getAbsolutePath())) {
                            list.remove(IAStatusLog.getInstance().getLogFileToAppendStdErrAndStdOut().getAbsolutePath());
                        }
                    }
                    String[] signedjars = (String[])list.toArray(new String[list.size()]);
                    String[] signedjarsToRemove = null;
                    if (it != null) {
                        signedjars = this.concatArrays(it, signedjars);
                    }
                    if (InstallerMode.isGuiMode() && !InstallerMode.isRollbackMode()) {
                        List jarsToRemoveList = null;
                        if (AAMgr.getInstance()!=null) {
                        	jarsToRemoveList = AAMgr.getInstance().signedJarFilesToDelete;
                        }
                        if (jarsToRemoveList != null) {
                            if (jarsToRemoveList.size() > 0) {
                                signedjarsToRemove = new String[jarsToRemoveList.size()];
                                jarsToRemoveList.toArray(signedjarsToRemove);
                                for (int i = 0; i < signedjarsToRemove.length; ++i) {
                                    signedjarsToRemove[i] = ZGUtil.removeDoubleSlashes(signedjarsToRemove[i]);
                                }
                                if (signedjarsToRemove != null) {
                                    signedjars = this.concatArrays(signedjarsToRemove, signedjars);
                                }
                            }
                        }
                    }
                    else {
                        List jarsToRemoveList = null;
                        if (ConsoleBasedAAMgr.getInstance() != null) {
                        	jarsToRemoveList = ConsoleBasedAAMgr.getInstance().signedJarFilesToDelete;
                        }
                        if (jarsToRemoveList != null) {
                            if (jarsToRemoveList.size() > 0) {
                                signedjarsToRemove = new String[jarsToRemoveList.size()];
                                jarsToRemoveList.toArray(signedjarsToRemove);
                                for (int i = 0; i < signedjarsToRemove.length; ++i) {
                                    signedjarsToRemove[i] = ZGUtil.removeDoubleSlashes(signedjarsToRemove[i]);
                                }
                                if (signedjarsToRemove != null) {
                                    signedjars = this.concatArrays(signedjarsToRemove, signedjars);
                                }
                            }
                        }
                    }
                    FileCleaner.cleanUp(signedjars, shouldRestartComputer);
                }
                else {
                    String[] signedjars2 = Uninstaller.getInstance().getUnremovablePaths();
                    String[] signedjarsToRemove2 = null;
                    if (it != null) {
                        signedjars2 = this.concatArrays(it, signedjars2);
                    }
                    // The removables list read above is added only in this branch, not in the
                    // rollback branch.
                    if (removablesList != null && removablesList.length > 0) {
                        signedjars2 = this.concatArrays(removablesList, signedjars2);
                    }
                    if (InstallerMode.isGuiMode() && !InstallerMode.isRollbackMode()) {
                        List jarsToRemoveList2 = null;
                        if (AAMgr.getInstance() != null) {
                        	jarsToRemoveList2 = AAMgr.getInstance().signedJarFilesToDelete;
                        }
                        if (jarsToRemoveList2 != null) {
                            if (jarsToRemoveList2.size() > 0) {
                                signedjarsToRemove2 = new String[jarsToRemoveList2.size()];
                                jarsToRemoveList2.toArray(signedjarsToRemove2);
                                for (int i = 0; i < signedjarsToRemove2.length; ++i) {
                                    signedjarsToRemove2[i] = ZGUtil.removeDoubleSlashes(signedjarsToRemove2[i]);
                                }
                                if (signedjarsToRemove2 != null) {
                                    signedjars2 = this.concatArrays(signedjarsToRemove2, signedjars2);
                                }
                            }
                        }
                    }
                    else {
                        List jarsToRemoveList2 = null;
                        if (ConsoleBasedAAMgr.getInstance() != null) {
                        	jarsToRemoveList2 = ConsoleBasedAAMgr.getInstance().signedJarFilesToDelete;
                        }
                        if (jarsToRemoveList2 != null) {
                            if (jarsToRemoveList2.size() > 0) {
                                signedjarsToRemove2 = new String[jarsToRemoveList2.size()];
                                jarsToRemoveList2.toArray(signedjarsToRemove2);
                                for (int i = 0; i < signedjarsToRemove2.length; ++i) {
                                    signedjarsToRemove2[i] = ZGUtil.removeDoubleSlashes(signedjarsToRemove2[i]);
                                }
                                if (signedjarsToRemove2 != null) {
                                    signedjars2 = this.concatArrays(signedjarsToRemove2, signedjars2);
                                }
                            }
                        }
                    }
                    FileCleaner.cleanUp(signedjars2, shouldRestartComputer);
                }
            }
            catch (FileNotFoundException ex) {
                System.err.println("Unable to clean up due to: ");
                ex.printStackTrace();
                if (installer != null && installer.getLogEnabled() && installer.getStdErrEnabled()) {
                    try {
                        Thread.sleep(5000L);
                    }
                    catch (InterruptedException ex3) {
                        ex3.printStackTrace();
                    }
                    appendStdStreamsToLog(installer.getLogEnabled(), installer.getStdErrEnabled());
                }
            }
        }
        else if (!InstallerMode.isRollbackMode() && installer != null && installer.getLogEnabled() && installer.getStdErrEnabled()) {
            if (DebugLog.isDebugLevelEnabled()) {
                try {
                    Thread.sleep(5000L);
                }
                catch (InterruptedException ex3) {
                    ex3.printStackTrace();
                }
            }
            removablesList = appendStdStreamsToLog(installer.getLogEnabled(), installer.getStdErrEnabled());
            if (removablesList != null) {
                FileCleaner.cleanUp(removablesList, shouldRestartComputer);
            }
        }
    }
    private void cleanUpCommonDirectory(boolean shouldRestartComputer) {
        String[] it = null;
        // Only the root run cleans the common directory, and only when shouldCleanCommonDirectory
        // allows it.
        if (this.isRoot() && shouldCleanCommonDirectory()) {
            final File commonDirectory = Installer.getCommonDirectory();
            if (installer != null && !InstallerMode.isRollbackMode() && installer.getLogEnabled() && installer.getStdErrEnabled()) {
                try {
                    Thread.sleep(5000L);
                }
                catch (InterruptedException ex3) {
                    ex3.printStackTrace();
                }
                it = appendStdStreamsToLog(installer.getLogEnabled(), installer.getStdErrEnabled());
            }
            // With no common directory, the std stream files collected above are not passed to
            // cleanup.
            if (commonDirectory == null) {
                System.err.println("Unable to locate the common directory in order to do cleanup.");
            }
            else {
                final String parent = commonDirectory.getParent();
                // Everything listed under the parent of the common directory is scheduled for
                // removal, not only the common directory itself.
                final DirectoryContentsLister veryCleverDirectoryContentsLister = new DirectoryContentsLister(parent);
                try {
                    String[] signedjarsToRemove3 = veryCleverDirectoryContentsLister.listContents(true);
                    if (it != null) {
						signedjarsToRemove3 = this.concatArrays(it, signedjarsToRemove3);
                    }
                    if (InstallerMode.isGuiMode() && !InstallerMode.isRollbackMode()) {
                        List jarsToRemoveList3 = null;
                        if (AAMgr.getInstance()!=null) {
                        	jarsToRemoveList3 = AAMgr.getInstance().signedJarFilesToDelete;
                        }
                        if (jarsToRemoveList3 != null) {
                            if (jarsToRemoveList3.size() > 0) {
                                String[] signedjarsToRemove4 = null;
                                signedjarsToRemove4 = new String[jarsToRemoveList3.size()];
                                jarsToRemoveList3.toArray(signedjarsToRemove4);
                                for (int i = 0; i < signedjarsToRemove4.length; ++i) {
                                    signedjarsToRemove4[i] = ZGUtil.removeDoubleSlashes(signedjarsToRemove4[i]);
                                }
                                if (signedjarsToRemove4 != null) {
                                    signedjarsToRemove3 = this.concatArrays(signedjarsToRemove4, signedjarsToRemove3);
                                }
                            }
                        }
                    }
                    else {
                        List jarsToRemoveList3 = null;
                        if (ConsoleBasedAAMgr.getInstance() != null) {
                        	jarsToRemoveList3 = ConsoleBasedAAMgr.getInstance().signedJarFilesToDelete;
                        }
                        if (jarsToRemoveList3 != null) {
                            if (jarsToRemoveList3.size() > 0) {
                                String[] signedjarsToRemove4 = null;
                                signedjarsToRemove4 = new String[jarsToRemoveList3.size()];
                                jarsToRemoveList3.toArray(signedjarsToRemove4);
                                for (int i = 0; i < signedjarsToRemove4.length; ++i) {
                                    signedjarsToRemove4[i] = ZGUtil.removeDoubleSlashes(signedjarsToRemove4[i]);
                                }
                                if (signedjarsToRemove4 != null) {
                                    signedjarsToRemove3 = this.concatArrays(signedjarsToRemove4, signedjarsToRemove3);
                                }
                            }
                        }
                    }
                    FileCleaner.cleanUp(signedjarsToRemove3, shouldRestartComputer);
                }
                catch (FileNotFoundException ex) {
                    System.err.println("Unable to clean up due to: ");
                    ex.printStackTrace();
                    if (installer != null && installer.getLogEnabled() && installer.getStdErrEnabled()) {
                        try {
                            Thread.sleep(5000L);
                        }
                        catch (InterruptedException ex4) {
                            ex4.printStackTrace();
                        }
                        appendStdStreamsToLog(installer.getLogEnabled(), installer.getStdErrEnabled());
                    }
                }
            }
        }
        else if (!InstallerMode.isRollbackMode() && installer != null && installer.getLogEnabled() && installer.getStdErrEnabled()) {
            if (DebugLog.isDebugLevelEnabled()) {
                try {
                    Thread.sleep(5000L);
                }
                catch (InterruptedException ex4) {
                    ex4.printStackTrace();
                }
            }
            final String[] logFiles = appendStdStreamsToLog(installer.getLogEnabled(), installer.getStdErrEnabled());
            if (logFiles != null) {
                FileCleaner.cleanUp(logFiles, shouldRestartComputer);
            }
        }
    }
    private void shutdown(int exitValue, boolean shouldRestartComputer) {
        // Nothing is printed to stderr when the UI mode is 4.
        if (InstallerMode.getUiMode() != 4)
            System.err.println("SHUTDOWN REQUESTED");
        // Runs before the try and before the listeners are removed, so an exception from it leaves
        // shutdown without exiting.
        this.writeMergeModuleOutputs();
        try {
            if (installer != null) {
                installer.removeInstallListener(installListener);
            }
            ZGSys.removeSystemListener(eventListener);
            this.commitAndShutdownServices();
            // Unattended runs record exitValue in exitCode and exit with it unchanged. Only the
            // interactive root path below replaces a zero value with the status log's exit value.
            if (InstallerMode.isUnattended()) {
                this.exitCode = exitValue;
                // In rollback mode the session state is stored and the common directory cleaned
                // before the uninstaller cleanup, and the process always exits below.
                if (InstallerMode.isRollbackMode()) {
                    this.storeSessionState();
                    this.cleanUpCommonDirectory(shouldRestartComputer);
                }
                this.cleanupUninstaller();
                this.cleanUpUninstallerFiles(shouldRestartComputer);
                if (InstallerMode.isRollbackMode()) {
                    deleteTempFile();
                    // The unattended paths gate killHTService on isUninstallMergeModule, while the
                    // interactive paths gate it on isMergeModule.
                    if (!LifeCycleManager.isUninstallMergeModule()) {
                        ZGUtil.killHTService();
                    }
                    System.exit(exitValue);
                }
                // A non-root unattended run, or one whose rollback UI changed, returns from here
                // without exiting.
                if (this.isRoot() && !InstallerMode.isRollbackUiChanged()) {
                    deleteTempFile();
                    if (!LifeCycleManager.isUninstallMergeModule()) {
                        ZGUtil.killHTService();
                    }
                    System.exit(exitValue);
                }
            }
            else {
                if (this.isRoot()) {
                    if (exitValue == 0) {
                        exitValue = IAStatusLog.getInstance().getExitValue();
                    }
                    if (InstallerMode.getUiMode() != 4) {
                        System.err.println("Exiting with exit code: " + exitValue);
                    }
                    // Rollback does not exit here. runRollback may call shutdownForRestart, which
                    // re-enters shutdown, and the non-rollback block below is skipped.
                    if (InstallerMode.isRollbackMode()) {
                        this.runRollback();
                    }
                    else {
                        this.writeAdditionalFileList();
                        this.storeSessionState();
                        this.cleanUpCommonDirectory(shouldRestartComputer);
                        deleteTempFile();
                        if (!LifeCycleManager.isMergeModule()) {
                            ZGUtil.killHTService();
                        }
                        System.exit(exitValue);
                    }
                }
                // Non-root callers reach this too, so every interactive run outside rollback mode
                // ends in System.exit here.
                if (!InstallerMode.isRollbackMode()) {
                    this.writeAdditionalFileList();
                    this.storeSessionState();
                    this.cleanUpCommonDirectory(shouldRestartComputer);
                    deleteTempFile();
                    if (!LifeCycleManager.isMergeModule()) {
                        ZGUtil.killHTService();
                    }
                    System.exit(exitValue);
                }
            }
        }
        catch (Throwable t) {
            if (DebugLog.isBaseLevelEnabled()) {
                t.printStackTrace();
            }
            if (!isUninstallMergeModule() && !isMergeModule()) {
                ZGUtil.killHTService();
            }
            System.exit(2000);
        }
        // A root caller that reaches this point never returns from shutdown.
        if (this.isRoot()) {
            try {
                Thread.sleep(1000L);
            }
            catch (Throwable t2) {}
            // block here indefinitely
            while (true) {}
        }
    }
    /**
     * Chooses the installer whose installSelf runs the rollback. A merge module uses the status
     * log's installer. Otherwise the console or GUI installer is used, falling back to the status
     * log's installer when that one is null.
     */
    private void runRollback() throws Throwable {
        Installer rollbackInstaller = null;
        if (isMergeModule()) {
            Installer returnInstaller = IAStatusLog.getInstaller();
            if (returnInstaller != null) {
                returnInstaller.installSelf();
            }
        }
        else {
            if (InstallerMode.isRollbackConsoleUsed()) {
                rollbackInstaller = IAStatusLog.getInstaller();
            }
            else if (LifeCycleManager.platformSupportsGUI) {
                rollbackInstaller = AAMgr.getInstance().getInstaller();
            }
            if (rollbackInstaller != null) {
                rollbackInstaller.installSelf();
            }
            else {
                Installer returnInstaller2 = IAStatusLog.getInstaller();
                if (returnInstaller2 != null) {
                    returnInstaller2.installSelf();
                }
            }
        }
        // The path comes from ZGUtil unless on Mac OS with the authenticator running outside pure
        // mode, where uninstaller.jar is searched for under the install directory. A null result
        // from either way also falls back to that search.
        if ((!ZGUtil.MACOS && !ZGUtil.MACOSX) || !ZGUtil.isRunningAuthenticator() || ZGUtil.getRunningPure()) {
            LifeCycleManager.pathRollbackUninstaller = ZGUtil.getUninstallerLocation();
        }
        else {
            LifeCycleManager.pathRollbackUninstaller = VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$") + File.separator;
            LifeCycleManager.pathRollbackUninstaller = ZGUtil.searchFile(LifeCycleManager.pathRollbackUninstaller, "uninstaller.jar");
        }
        if (LifeCycleManager.pathRollbackUninstaller == null) {
            LifeCycleManager.pathRollbackUninstaller = VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$") + File.separator;
            LifeCycleManager.pathRollbackUninstaller = ZGUtil.searchFile(LifeCycleManager.pathRollbackUninstaller, "uninstaller.jar");
        }
        // Sub-uninstallers run before unattended mode is set and before the uninstaller properties
        // are loaded.
        this.uninstallSubInstallers();
        // Set outside the try, but the finally always resets it to false, including after an
        // UninstallerException has been shown.
        InstallerMode.setUnattended(true);
        try {
            this.loadUninstallerProperties();
            final Uninstaller uninstaller = Uninstaller.getInstance();
            uninstaller.processUninstallerProperties(this.uninstallerProperties);
            this.selectLocale();
            this.showUninstallRestartDialog(uninstaller.getUninstallDescriptorList().getProductID().toString());
            InstallSessionState.getInstance().setActive(false);
            this.registerUninstallListener();
            final Uninstaller uninstance = Uninstaller.getInstance();
            uninstance.getUninstallDescriptorList().registriesHaveBeenReloaded();
            this.processUninstallFeatureList();
            DebugLog.debugOut("Finished loading the uninstall registry.");
            if (InstallerMode.isRollbackUiChanged() || InstallerMode.isRollbackConsoleUsed()) {
                final InstallRollbackProgressUI installRollbackProgressUI = new InstallRollbackProgressUI();
                installRollbackProgressUI.setup();
                installRollbackProgressUI.executeRollback(installer);
            }
            else {
                ZGSys.consoleOut.println("\n\n" + IAResourceBundle.getValue("Installer.rollback.console.rollbackInfo"));
                final UninstallRollbackConsoleUI uninstallRollbackConsoleUI = new UninstallRollbackConsoleUI();
                uninstallRollbackConsoleUI.setup();
                uninstallRollbackConsoleUI.executeConsoleAction(installer);
            }
            if (InstallerMode.isRollbackConsoleUsed()) {
                // The reboot flag is forced only on Windows, for a non-merge-module installer that
                // asked to restart for rollback.
                if (ZGUtil.WIN32 && !isMergeModule() && installer.isRestartForRollback()) {
                    installer.setShouldRebootOnWindows(true);
                }

                shutdownForRestart(installer.getShouldRebootOnWindows());
            }
            else if (InstallerMode.isRollbackUiChanged()) {
                AAMgr.getInstance().runPostInstall();
            }
            else if (!InstallerMode.isRollbackConsoleUsed()) {
                ConsoleBasedAAMgr.getInstance(installer).runPostInstall();
            }
        }
        catch (UninstallerException e) {
            Uninstaller.getInstance().showExceptionDialog(e);
        }
        finally {
            InstallerMode.setUnattended(false);
        }
    }
    /**
     * Always passes exit value 7000 to shutdown.
     */
    private void shutdownForRestart(boolean shouldRestartComputer) {
        this.shutdown(7000, shouldRestartComputer);
    }
    private void uninstallSubInstallers() {
        // Does nothing for a merge module or an empty map. The map must be non-null here.
        if (!LifeCycleManager.isMergeModule() && LifeCycleManager.subInstallerDirPathMap.size() > 0) {
            try {
                final Iterator iterator = LifeCycleManager.subInstallerDirPathMap.values().iterator();
                while (iterator.hasNext()) {
                    final String string = iterator.next().toString();
                    final File file = new File(string);
                    // Paths that no longer exist are skipped. Each existing path is run as a
                    // sub-uninstaller with UI mode 2.
                    if (file.exists()) {
                        final Subuninstaller subuninstaller = new Subuninstaller();
                        subuninstaller.setCommandLineArgs(string);
                        subuninstaller.setUIMode(2);
                        subuninstaller.installSelf();
                    }
                }
                // After the sub-uninstallers have run, the rollback uninstaller path is searched
                // for again under the install directory on Mac OS with the authenticator outside
                // pure mode.
                if ((ZGUtil.MACOS || ZGUtil.MACOSX) && ZGUtil.isRunningAuthenticator()) {
                    if (!ZGUtil.getRunningPure()) {
                        LifeCycleManager.pathRollbackUninstaller = VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$") + File.separator;
                        LifeCycleManager.pathRollbackUninstaller = ZGUtil.searchFile(LifeCycleManager.pathRollbackUninstaller, "uninstaller.jar");
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void writeMergeModuleOutputs() {
        if (installer != null) {
            if (LifeCycleManager.isMergeModule() == true) {
                VariableManager.getInstance().dump(System.out);
                final Properties outputVarProperties = new InstallerProperties();
                final Object outputVariables = VariableManager.getInstance().getVariable("__subinstaller.output.variables");
                if (outputVariables != null) {
                    // The delimiters are '[', ',' and ']', so a value such as "[A, B]" gives the
                    // names "A" and "B" once trimmed. Names that have no variable set are skipped.
                    final StringTokenizer st = new StringTokenizer(outputVariables.toString(), "[,]");
                    while (st.hasMoreTokens()) {
                        final String variableName = st.nextToken().trim();
                        final Object variable = VariableManager.getInstance().getVariable(variableName);
                        if (variable != null) {
                            final String substitutedVariable = VariableManager.getInstance().substituteKeepingFileSepsAndUnknownVars(variable.toString());
                            String fixedOutputVar = null;
                            if (ZGUtil.WIN32) {
                                final String oldVar = "\\\\";
                                // In a Java regex the pattern "\\\\" matches one backslash, and
                                // the replacement "\\$/\\$" yields the literal "$/$", so "C:\Temp"
                                // is written out as "C:$/$Temp".
                                final String newVar = "\\$/\\$";
                                fixedOutputVar = substitutedVariable.replaceAll(oldVar, newVar);
                            }
                            else {
                                fixedOutputVar = substitutedVariable;
                            }
                            DebugLog.infoOut("OUTPUT VARIABLE: " + variableName + "=" + fixedOutputVar);
                            outputVarProperties.setProperty(variableName, fixedOutputVar);
                        }
                    }
                    try {
                        final String filename = VariableManager.getInstance().getVariable("__subinstaller.output.filename").toString();
                        final File file = new File(filename);
                        // Opened in append mode, so each run adds its properties after whatever
                        // the file already holds.
                        final FileOutputStream os = new FileOutputStream(file, true);
                        outputVarProperties.store(os, "");
                    }
                    catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
                final Properties outputRbProperties = new InstallerProperties();
                // When running as a merge module these filename variables must be set, because the
                // looked-up values are dereferenced without a null check.
                final String filenameMain = VariableManager.getInstance().getVariable("__subinstaller.outputRb.filename").toString();
                final File fileMain = new File(filenameMain);
                // The rollback installed-directory entry is written only for rollback-enabled
                // projects. The uninstall-command entry below is written either way.
                if (installer.isRollbackEnabledProject()) {
                    if (ZGUtil.MACOS || ZGUtil.MACOSX) {
                        String uninstallerLocation = ZGUtil.getUninstallerLocation();
                        if (uninstallerLocation != null && !ZGUtil.getRunningPure()) {
                            File file = null;
                            if (ZGUtil.isUseJava7AndAboveOracleVMOnMacOSX()) {
                                file = new File(uninstallerLocation);
                            }
                            else {
                                // Precondition: the location must contain
                                // "Contents/Resources/Java", or indexOf returns -1 and substring
                                // throws. For
                                // "/Apps/P.app/Contents/Resources/Java/uninstaller.jar" the cut
                                // gives "/Apps/P.app/", and its parent "/Apps" is stored.
                                final int trueIndex = uninstallerLocation.indexOf("Contents/Resources/Java");
                                String divertstatuslog = uninstallerLocation.substring(0, trueIndex);
                                file = new File(divertstatuslog);
                            }
                            uninstallerLocation = file.getParentFile().getAbsolutePath();
                        }
                        if (uninstallerLocation != null) {
                            final String var = escapeBackslashes(uninstallerLocation);
                            outputRbProperties.setProperty("IA_mergeModule_installed_dir", var);
                        }
                    }
                    else {
                        final String uninstallerLocation = ZGUtil.getUninstallerLocation();
                        if (uninstallerLocation != null) {
                            final String var = escapeBackslashes(uninstallerLocation);
                            outputRbProperties.setProperty("IA_mergeModule_installed_dir", var);
                        }
                    }
                }
                final Properties outputUninstallCmdProperties = new InstallerProperties();
                final String uninstallationCmdFileName = VariableManager.getInstance().getVariable("__subinstaller.mergeModuleUninstall.filename").toString();
                final File uninstallCmdFile = new File(uninstallationCmdFileName);
                if (ZGUtil.MACOS || ZGUtil.MACOSX) {
                    String uninstallerLocation2 = ZGUtil.getUninstallerLocation();
                    if (uninstallerLocation2 != null && !ZGUtil.getRunningPure()) {
                        File file2 = null;
                        // Unlike the rollback entry above, the Java 7 branch here stores the
                        // uninstaller location itself rather than its parent. The older-VM branch
                        // stores the directory that holds the bundle, for example "/Apps".
                        if (ZGUtil.isUseJava7AndAboveOracleVMOnMacOSX()) {
                            file2 = new File(uninstallerLocation2);
                        }
                         else {
                            final int trueIndex2 = uninstallerLocation2.indexOf("Contents/Resources/Java");
                            String divertstatuslog2 = uninstallerLocation2.substring(0, trueIndex2);
                            file2 = new File(divertstatuslog2).getParentFile();
                        }
                        
                        uninstallerLocation2 = file2.getAbsolutePath();
                    }
                    if (uninstallerLocation2 != null) {
                        final String var2 = escapeBackslashes(uninstallerLocation2);
                        outputUninstallCmdProperties.setProperty("IA_mergeModule_installed_dir_forUninstallation", var2);
                    }
                }
                else {
                    final String uninstallerLocation2 = ZGUtil.getUninstallerLocation();
                    if (uninstallerLocation2 != null) {
                        final String var2 = escapeBackslashes(uninstallerLocation2);
                        outputUninstallCmdProperties.setProperty("IA_mergeModule_installed_dir_forUninstallation", var2);
                    }
                }
                final String logFile = VariableManager.getInstance().getVariable("__subinstaller.tempLogFile.filename").toString();
                final String stderror = VariableManager.getInstance().getVariable("__subinstaller.tempErrorFile.filename").toString();
                final String stdout = VariableManager.getInstance().getVariable("__subinstaller.tempOutFile.filename").toString();
                if (IAStatusLog.getInstance().getTempInstallLogFile() != null) {
                    this.copyFile(IAStatusLog.getInstance().getTempInstallLogFile().getAbsolutePath(), logFile);
                }
                // stdout is copied only when a stderr file exists, and in that case the stdout
                // file is assumed to exist too.
                if (DebugOutputConfig.stdErrFile() != null) {
                    this.copyFile(DebugOutputConfig.stdErrFile().getAbsolutePath(), stderror);
                    this.copyFile(DebugOutputConfig.stdOutFile().getAbsolutePath(), stdout);
                }
                // This test ignores case, unlike the exact "true" test in isMergeModule.
                if ("true".equalsIgnoreCase(IAStatusLog.getInstance().getIsMergeModuleRolledback())) {
                    IAStatusLog.getInstance().updateMergeModuleRbStatus(outputRbProperties);
                }
                try {
                    outputRbProperties.store(new FileOutputStream(fileMain, true), "");
                    outputUninstallCmdProperties.store(new FileOutputStream(uninstallCmdFile, true), "");
                }
                catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                final Object filenameVarVar = VariableManager.getInstance().getVariable("__subinstaller.variableManager.filename");
                if (filenameVarVar != null) {
                    try {
                        VariableManager.getInstance().writeToFile(new File(filenameVarVar.toString()));
                    }
                    catch (IOException ioe2) {
                        ioe2.printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * Only the exact lowercase string "true" counts. "TRUE" or an unsubstituted value gives false.
     */
    public static boolean isMergeModule() {
        final VariableFacade vf = VariableFacade.getInstance();
        final String substitutedVarValue = vf.substitute("$MERGE_MODULE$");
        return "true".equals(substitutedVarValue);
    }
    
    /**
     * Cleanup is skipped when running pure, on Mac OS X, when the file from Installer.findSeaLoc()
     * does not exist, or for a merge module.
     */
    private static boolean shouldCleanCommonDirectory() {
        return !ZGUtil.getRunningPure() && !ZGUtil.MACOSX && Installer.findSeaLoc().exists() && !isMergeModule();
    }
    
    /**
     * The zip file name is stored in the field errorMessage.
     */
    public void setZipToLoadScriptFrom(final String zipFileName) {
        this.loadFromClasspath = false;
        this.errorMessage = zipFileName;
    }
    
    /**
     * The root flag is kept in the field guiEnabled, which isRoot reads.
     */
    public void setRoot(final boolean root) {
        this.guiEnabled = root;
    }
    
    public boolean isRoot() {
        return this.guiEnabled;
    }
    private static Stack installerStack = new Stack();
    /**
     * When the stack is empty, this creates and pushes a fresh entry with empty magic folders and
     * new variable managers. Otherwise it returns the top entry without removing it, so repeated
     * calls share one instance.
     */
    public static InstallerMetaData getInstaller() {
        if (LifeCycleManager.installerStack.empty()) {
            InstallerMetaData in = new InstallerMetaData();
            in.setMagicFolders(new Hashtable());
            in.setVariableManager(new VariableManager());
            in.setBuildTimeVariableManager(new BuildTimeVariableManager());
            LifeCycleManager.installerStack.push(in);
        }
        return (InstallerMetaData)LifeCycleManager.installerStack.peek();
    }
}
