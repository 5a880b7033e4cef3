/*
 * Collects the status of each installer action in one run, keeps running counts and an overall
 * severity, and writes an install, add, remove, repair or uninstall log at the end. One shared
 * instance is used. initLog runs lazily from addStatus or the phase setters; it picks the mode's
 * labels and decides whether a log is produced and whether it is XML or text. In text mode each
 * status is written at once to details and notes temp files, which reportLog later splices into
 * the final log; in XML mode statuses stay in memory and reportLog builds an XML tree. The class
 * also starts rollback when a fatal status arrives, relays a merge module's progress to its parent
 * over RMI, and records the log file and folders for removal by the uninstaller.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.CustomAction;
import com.zerog.ia.installer.rmi.MessageReceiverRmi;
import com.zerog.ia.installer.util.DVariable;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ObjectKeeper;
import com.zerog.util.TemporaryDirectory;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.InstallerModeController;
import unnamed.FlexeraFile;
import unnamed.FlexeraLog;
import unnamed.InstallLogEvent;
import unnamed.InstallLogListener;
import unnamed.UninstallLogListener;
import unnamed.CreatedDirectoryRecord;
import unnamed.CreatedFileRecord;
import unnamed.ConditionalLogVariable;
import unnamed.SkipUninstallVariable;
import unnamed.UninstallRecorder;
import unnamed.StreamUtil;
import unnamed.TextPadding;
import unnamed.XmlNode;
import unnamed.XmlTimestampType;
import unnamed.XmlWriter;
import unnamed.FileCommandBatch;

/**
 * This class handles the logging of IAStatuses in a Installer.
 *
 */
public class IAStatusLog {

    /**
     * Numerical code that signals that the installation completed successfully.
     */
    public static final int COMPLETED_SUCESSFULLY = 0;

    /**
     * Numerical code that signals that the installation completed successfully, but at least one of the
     * installable items was not installed for some reason.
     */
    public static final int COMPLETED_BUT_SOME_ITEMS_NOT_INSTALLED = 1;

    /**
     * Numerical code that signals that the installation failed for some reason.
     */
    public static final int FAILED = -1;

    /**
     * Copy-on-write list of install listeners: add and remove replace the whole Vector under the
     * class lock, so notifyInstallListeners can walk the Vector it read without locking. It stays
     * null until the first listener is added.
     */
    private static Vector installListeners;

    /**
     * Uses the same copy-on-write scheme as installListeners.
     */
    private static Vector uninstallListeners;

    /**
     * Static and shared with the singleton. setLogFormat can change it, but initLog recomputes it
     * from $IA_INSTALL_LOG$ and the installer's format the first time the log is initialized.
     */
    private static boolean xmlLogFormat = false;

    private static VariableFacade variableFacade = VariableFacade.getInstance();

    //
    // Log formats
    //

    public static final int XML_FORMAT = 0;

    public static final int TEXT_FORMAT = 1;
    //
    // Common XML Tags
    //
    public static final String PATH = "path";
    /**
     * Element and attribute names used when reportLog builds the XML log; STATUS serves both as
     * the summary attribute and as the child element that holds status messages.
     */
    public static final String NAME = "name";
    public static final String RULE = "rule";
    public static final String ACTION = "action";
    public static final String STATUS = "status";
    public static final String TYPE = "type";
    public static final String TARGET = "target";
    public static final String SOURCE = "source";
    public static final String DESCRIPTION = "description";
    public static final String DESTINATION = "destination";

    public static final String NOTE = "Note";

    public static final String STATUS_SUCCESSFUL = "SUCCESS";
    public static final String STATUS_UNSUCCESSFUL = "FAILURE";
    public static final String STATUS_WARNING = "WARNING";

    //
    // Log labels
    //

    private final static String actionNotesLabel = IAResourceBundle.getValue("Installer.installLog.actionNotes");
    /**
     * Localized labels are read once from the resource bundle when the class loads, so a later
     * locale change does not alter them. reportLog, buildSummaryLine and configureForMode combine
     * them into the log text.
     */
    private final static String installLogDetailLabel = IAResourceBundle.getValue("Installer.installLog.installLogDetail");
    private final static String duringPreInstallLabel = IAResourceBundle.getValue("Installer.installLog.duringPreInstall");
    private final static String duringInstallLabel = IAResourceBundle.getValue("Installer.installLog.duringInstall");
    private final static String duringPostInstallLabel = IAResourceBundle.getValue("Installer.installLog.duringPostInstall");
    private final static String duringPostUninstallLabel = IAResourceBundle.getValue("Installer.installLog.duringPostUninstall");
    private final static String duringPreUninstallLabel = IAResourceBundle.getValue("Installer.installLog.duringPreUninstall");
    private final static String duringUninstallLabel = IAResourceBundle.getValue("Installer.installLog.duringUninstall");
    private final static String cancelledLabel = IAResourceBundle.getValue("Installer.installLog.cancelled");
    private final static String withWarningsLabel = IAResourceBundle.getValue("Installer.installLog.withWarnings");
    private final static String withErrorsLabel = IAResourceBundle.getValue("Installer.installLog.withErrors");
    private final static String successfulLabel = IAResourceBundle.getValue("Installer.installLog.successful");
    private final static String unsuccessfulLabel = IAResourceBundle.getValue("Installer.installLog.unsuccessful");
    private final static String installationLabel = IAResourceBundle.getValue("Installer.installLog.installation");
    private final static String skippedLabel = IAResourceBundle.getValue("Installer.installLog.skipped");
    private final static String uninstallLabel = IAResourceBundle.getValue("Installer.installLog.uninstall");
    private static final String addLabel = IAResourceBundle.getValue("Installer.installLog.add");
    private static final String repairLabel = IAResourceBundle.getValue("Installer.installLog.repair");
    private static final String removeLabel = IAResourceBundle.getValue("Installer.installLog.Remove");
    private static final String addLogDetailLabel = IAResourceBundle.getValue("Installer.installLog.addLogDetail");
    private static final String repairLogDetailLabel = IAResourceBundle.getValue("Installer.installLog.repairLogDetail");
    private static final String removeLogDetailLabel = IAResourceBundle.getValue("Installer.installLog.removeLogDetail");
    private static final String uninstallLogDetailLabel = IAResourceBundle.getValue("Installer.installLog.uninstallLogDetail");
    private static final String installHeader = IAResourceBundle.getValue("Installer.installLog.installHeader");
    private static final String addHeader = IAResourceBundle.getValue("Installer.installLog.addHeader");
    private static final String removeHeader = IAResourceBundle.getValue("Installer.installLog.removeHeader");
    private static String repairHeader = IAResourceBundle.getValue("Installer.installLog.repairHeader");
    private static String uninstallHeader = IAResourceBundle.getValue("Installer.installLog.uninstallHeader");
    private final static String installBeginLabel = IAResourceBundle.getValue("Installer.installLog.installBegin");
    private final static String addBeginLabel = IAResourceBundle.getValue("Installer.installLog.addBegin");
    private final static String repairBeginLabel = IAResourceBundle.getValue("Installer.installLog.repairBegin");
    private final static String removeBeginLabel = IAResourceBundle.getValue("Installer.installLog.removeBegin");
    private final static String uninstallBeginLabel = IAResourceBundle.getValue("Installer.installLog.uninstallBegin");
    private final static String installEndLabel = IAResourceBundle.getValue("Installer.installLog.installEnd");
    private final static String addEndLabel = IAResourceBundle.getValue("Installer.installLog.addEnd");
    private final static String repairEndLabel = IAResourceBundle.getValue("Installer.installLog.repairEnd");
    private final static String removeEndLabel = IAResourceBundle.getValue("Installer.installLog.removeEnd");
    private final static String uninstallEndLabel = IAResourceBundle.getValue("Installer.installLog.uninstallEnd");
    private final static String summaryLabel = IAResourceBundle.getValue("Installer.installLog.summary");
    private final static String noneLabel = IAResourceBundle.getValue("Installer.installLog.none");
    private final static String nothingWasInstalledLabel = IAResourceBundle.getValue("Installer.installLog.nothingWasInstalled");
    private final static String nothingWasUninstalledLabel = IAResourceBundle.getValue("Installer.installLog.nothingWasUninstalled");
    private final static String fatalErrorsLabel = IAResourceBundle.getValue("Installer.installLog.fatalErrors");
    private final static String nonFatalErrorsLabel = IAResourceBundle.getValue("Installer.installLog.nonFatalErrors");
    private final static String warningsLabel = IAResourceBundle.getValue("Installer.installLog.warnings");
    private final static String successesLabel = IAResourceBundle.getValue("Installer.installLog.successes");
    private final static String userInteractionsLabel = IAResourceBundle.getValue("Installer.installLog.userInteractions");
    private final static String uninstallSuccessLabel = IAResourceBundle.getValue("Installer.installLog.uninstallSuccess");
    private final static String installSuccessLabel = IAResourceBundle.getValue("Installer.installLog.installSuccess");
    private final static String cancelledCapsLabel = IAResourceBundle.getValue("Installer.installLog.cancelledCaps");

    /**
     * Used as the maximum length of an XML log file title on Mac OS, before .xml is appended.
     */
    public static final int LOG_INDENT_SIZE = 26;

    /**
     * Prefix that marks a command-line argument as a variable definition in
     * getCommandArgsWithVariables.
     */
    private String dVariablePrefix = "-D";

    /**
     * Set by setInstallWasCancelled; it switches buildSummaryLine, getCancelledMessage and the
     * conditional-log check in reportLog to the cancelled wording.
     */
    public boolean installWasCancelled = false;

    /**
     * The phase flags here change only through their setters. buildSummaryLine and
     * getCancelledMessage read them to say in which phase a cancellation happened.
     */
    private boolean preInstallWasStarted = false;

    private boolean installWasStarted = false;

    private boolean postInstallWasStarted = false;

    private static Installer installer;

    private boolean uninstallWasStarted = false;

    /**
     * True once any status with a remedial action has been written to the notes temp file; if it
     * is still false when reportLog runs, the notes section gets the none label instead.
     */
    private boolean remedialActionReported = false;

    /**
     * Product name with spaces replaced by underscores; initLog fills it, and it is written as the
     * ProductName element of the XML log.
     */
    private static String productName = null;

    private static String logEnabledSetting = null;

    /**
     * Hex identifier shared by the names of both temp files; getLogId generates it once and reuses
     * it for the rest of the process.
     */
    private static String logId = null;

    /**
     * Temp files that hold the action notes and details in text mode until reportLog copies them
     * into the final log and deletes them.
     */
    private static File notesFile = null;

    private static File detailsFile = null;

    /**
     * Writers over the temp files; they stay open across addStatus calls and are closed by
     * reportLog.
     */
    private PrintWriter detailsWriter = null;

    private PrintWriter notesWriter = null;

    private FileInputStream detailsInputStream = null;

    private FileInputStream notesInputStream = null;

    /**
     * Static master switch. initLog sets it from the settings; a temp-file failure or the
     * pre-install-only rule in reportLog can clear it, and each writer path checks it.
     */
    public static boolean shouldProduceLog = true;

    /**
     * Result of the IA_CONDITIONAL_LOG check, recomputed on each reportLog call.
     */
    public static boolean conditionalLog = true;

    /**
     * Guards initLog so the mode, format and temp files are set up only once.
     */
    private boolean logInitialized = false;

    /**
     * Filled only in XML mode, where reportLog walks it in arrival order; addStatus skips a status
     * this Vector already holds.
     */
    public Vector statuses = new Vector();

    /**
     * Counters raised by addStatus. getInstallationStatus ranks them fatal, error, warning, so one
     * fatal error outweighs any number of successes.
     */
    private int fatalErrorCount = 0;

    private int errorCount = 0;

    private int warningCount = 0;

    private int successCount = 0;

    /**
     * First and last accepted statuses. Their stamped dates give the begin and end times in the
     * text log, and a null first status means nothing was done.
     */
    private IAStatus firstStatus = null;

    private IAStatus lastStatus = null;

    private static final IAStatusLog instance = new IAStatusLog();

    /**
     * Taken from the debug setting when the class loads.
     */
    public static boolean logEnabledFlag = FlexeraLog.isDebugEnabled();

    /**
     * Whether the log file and its folder are recorded for removal by the uninstaller; initLog
     * sets it from the installer's uninstall-all-logs setting, and it is true only when an
     * uninstaller exists.
     */
    public boolean shouldUninstall = true;

    /**
     * Error details kept by recordRollbackInfo for updateRollbackErrorInfo; null until a rollback
     * starts.
     */
    private HashMap rollbackInfo = null;

    /**
     * Kept as the text true or false so updateMergeModuleRbStatus can pass it on as a property
     * value.
     */
    private String mergeModuleRolledBack = "false";

    /**
     * RMI registry and message receiver of the parent installer; setServer looks them up lazily
     * and caches them for later messages.
     */
    public static Registry rmiRegistry;

    public static String rmiHost = "localhost";

    public static String rmiPort = null;

    public static MessageReceiverRmi messageReceiver;

    /**
     * Severity rank behind $INSTALL_SUCCESS$: 1 success, 3 warning, 7 non-fatal error, 10 fatal
     * error. addStatus never lowers it, so INSTALL_SUCCESS keeps the worst outcome seen so far.
     */
    private int installStatusLevel = 1;

    /**
     * Log-enabled setting for the current mode, copied from the installer by configureForMode or
     * setInstallWasCancelled.
     */
    private boolean respectiveLogEnabled = false;

    /**
     * Element names for the XML log, chosen per mode by configureForMode.
     */
    private String rootNodeXml;

    private String summaryXml;

    private String durationXml;

    private String logDetailsXml;

    /**
     * Last log file chosen by getLogFile. Once it is set, getLogFile reuses its file name instead
     * of building a new timestamped one, and updateRollbackErrorInfo appends to it.
     */
    private FlexeraFile stdLogFile = null;

    /**
     * Joins the product name, log name and timestamp in log file names, and the fields inside
     * buildTimestamp.
     */
    private static String fieldSeparator = "_";

    private String logName = "";

    private String modeLabel = "";

    private String header = "";

    private String logDetailLabel = "";

    private String startTimeLabel = "";

    private String endTimeLabel = "";

    /**
     * Folder for the final log, stored normalized on Windows and Mac OS X. It may hold $...$
     * variables, which are substituted when the path is read.
     */
    private String logPath = "";

    static {
        ObjectKeeper.addObject(instance);
    }

    /**
     * Singleton.
     */
    private IAStatusLog() {
    }

    public boolean isLogFormatXML() {
        return xmlLogFormat;
    }

    /**
     * Any value other than XML_FORMAT selects text output, not just TEXT_FORMAT.
     */
    public void setLogFormat(int format) {
        if (format == XML_FORMAT) {
            xmlLogFormat = true;
        } else if (format == TEXT_FORMAT) {
            xmlLogFormat = false;
        } else {
            xmlLogFormat = false;
        }
    }

    /**
     * Returns the singleton of this class.
     *
     * @return The Singleton instance of IAStatusLog.
     */
    public static IAStatusLog getInstance() {
        return (instance);
    }

    /**
     * Sets the singleton Installer of this class.
     *
     * @param installer The installer for the IAStatusLog.
     */
    public static void setInstaller(Installer installer) {
        IAStatusLog.installer = installer;
    }

    /**
     * Returns the singleton Installer for this class.
     *
     * @return The singleton Installer installer for the IAStatusLog.
     */
    public static Installer getInstaller() {
        return (installer);
    }

    /**
     * Sets up logging once. It configures labels and log path for the current processing mode,
     * seeds installStatusLevel from an existing $INSTALL_SUCCESS$, then decides whether to log and
     * in which format. configureForMode must run first because shouldProduceLog reads the mode's
     * log-enabled flag. When an installer is set, an $IA_INSTALL_LOG$ of on or true, in any case
     * and with surrounding spaces, forces both logging and XML format. Temp files are made only
     * for text output.
     */
    private void initLog() {
        if (!logInitialized) {
            configureForMode();
            productName = variableFacade.substitute("$PRODUCT_NAME$").replace(' ', '_');
            // An existing value sets the starting severity, so later successes cannot downgrade a
            // warning or error it already records.
            if ((VariableFacade.getInstance() != null) && (VariableFacade.getInstance().getVariable("INSTALL_SUCCESS") != null)) {
                String InstallSuccessVal = (String) VariableFacade.getInstance().getVariable("INSTALL_SUCCESS");
                applyInstallStatusLevel(InstallSuccessVal);
            }
            logEnabledSetting = variableFacade.substitute("$IA_INSTALL_LOG$").trim().toLowerCase();
            shouldProduceLog = ((installer != null) && ("on".equals(logEnabledSetting) || "true".equals(logEnabledSetting) || (installer.getLogEnabled() && isRespectiveLogEnabled())));

            shouldUninstall = ((installer != null) && (installer.getUninstallAllLogsEnabled() == true) && (installer.getUninstaller() != null));

            xmlLogFormat = (installer != null) ? ("on".equals(logEnabledSetting) || "true".equals(logEnabledSetting) || installer.getInstallLogFormat() == XML_FORMAT) : false;

            // XML output keeps statuses in memory, so the details and notes temp files are needed
            // only for text output.
            if (!xmlLogFormat && shouldProduceLog) {

                FileOutputStream detailsFileOutputStream = null;
                FileOutputStream notesFileOutputStream = null;

                // If the temp files can't be created in one location,
                // fall back to the next one.

                if (ZGUtil.UNIX) {
                    //Unix: the temp files are stored in the system temp directory
                    try {
                        // On Unix only the system temp directory is tried, and a failure there
                        // turns logging off for the run.
                        String tempDirectoryPath = TemporaryDirectory.getSystemInstance().getPath();
                        detailsFile = new File(tempDirectoryPath, getLogId() + ".details");
                        detailsFileOutputStream = new FileOutputStream(detailsFile);

                        notesFile = new File(tempDirectoryPath, getLogId() + ".notes");
                        notesFileOutputStream = new FileOutputStream(notesFile);
                    } catch (IOException e2) {
                        System.err.println("IASL: Unable to create temp files");
                        shouldProduceLog = false;
                    }
                } else {
                    // the uninstaller keeps the temp files in the common temp folder
                    if (InstallerModeController.isUninstaller()) {
                        String commonTempDirectoryPath = null;
                        try {
                            commonTempDirectoryPath = TemporaryDirectory.getCommonInstance().getAbsolutePath() + File.separator;
                        } catch (IOException e3) {
                            System.err.println("IASL: Unable to create notes and details temp files");
                        }
                        detailsFile = new File(commonTempDirectoryPath + getLogId() + ".details");
                        notesFile = new File(commonTempDirectoryPath + getLogId() + ".notes");
                    } else //creation of log files in the current directory
                    {
                        detailsFile = new File(getLogId() + ".details");
                        notesFile = new File(getLogId() + ".notes");
                    }
                    try {
                        detailsFileOutputStream = new FileOutputStream(detailsFile);
                        notesFileOutputStream = new FileOutputStream(notesFile);
                    } catch (IOException e1) {
                        System.err.println("IASL: Unable to create temp files in current directory");
                        //Unable to create in the current directory, try in the extractor directory
                        String varTemp = variableFacade.substitute("$EXTRACTOR_DIR$");

                        if (varTemp != null) {
                            detailsFile = new File(varTemp, getLogId() + ".details");
                            notesFile = new File(varTemp, getLogId() + ".notes");

                            try {
                                detailsFileOutputStream = new FileOutputStream(detailsFile);
                                notesFileOutputStream = new FileOutputStream(notesFile);
                            } catch (IOException IOexc) {
                                System.err.println("IASL: Unable to create temp files in extractor directory");
                                varTemp = variableFacade.substitute("$INSTALLER_LAUNCH_DIR$");
                                //Unable to create in the extractor location as well, try in the $INSTALLER_LAUNCH_DIR$ also
                                if (varTemp != null) {
                                    detailsFile = new File(varTemp, getLogId() + ".details");
                                    notesFile = new File(varTemp, getLogId() + ".notes");

                                    try {
                                        detailsFileOutputStream = new FileOutputStream(detailsFile);
                                        notesFileOutputStream = new FileOutputStream(notesFile);
                                    } catch (IOException IOexc2) {
                                        System.err.println("IASL: Unable to create temp files in installer launch directory");
                                        //Unable to create it in the launch directory as well, fall back to the user's home
                                        String homeDir = System.getProperty("user.home");
                                        if (homeDir != null) {
                                            detailsFile = new File(homeDir, getLogId() + ".details");
                                            notesFile = new File(homeDir, getLogId() + ".notes");

                                            try {
                                                detailsFileOutputStream = new FileOutputStream(detailsFile);
                                                notesFileOutputStream = new FileOutputStream(notesFile);
                                            } catch (IOException IOexc3) {
                                                System.err.println("IASL: Unable to create temp files in user's home directory");
                                                System.err.println("IASL: No user installation log will be created");
                                                shouldProduceLog = false;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Each writer starts with its section heading, so the spliced text reads the label
                // first and then the entries; a stream that could not be opened leaves its writer
                // null.
                if (detailsFileOutputStream != null) {
                    detailsWriter = new PrintWriter(detailsFileOutputStream);
                    detailsWriter.println(getLogDetailLabel());
                    detailsWriter.println();
                }

                if (notesFileOutputStream != null) {
                    notesWriter = new PrintWriter(notesFileOutputStream);
                    notesWriter.println(actionNotesLabel);
                    notesWriter.println();
                }
            }
            logInitialized = true;
        }
    }

    /**
     * Only a merge module whose IA_parent_installation_mode variable is true forwards the message
     * to its parent; for a null message, and in every other case, nothing happens.
     */
    public void startProgressStatusMessage(String clearMessage) {
        if (clearMessage == null) {
            return;
        }
        if (LifeCycleManager.isMergeModule()) {
            if (((String) VariableFacade.getInstance().getVariable("IA_parent_installation_mode")).equalsIgnoreCase("true")) {
                sendProgressMessageToParent(clearMessage);
            }
        }
    }

    /**
     * Adds an IAStatus message to this object's log.
     *
     * @param status The IAStatus to be added to this log.
     */
    public void addStatus(IAStatus status) {
        // Setup happens lazily on the first status, so callers need not initialize the log first.
        if (!logInitialized) {
            initLog();
        }

        //send the status message to parent
        if (status != null) {
            if (LifeCycleManager.isMergeModule()) {
                if (((String) VariableFacade.getInstance().getVariable("IA_parent_installation_mode")).equalsIgnoreCase("true")) {
                    sendMessageToParent(status.getActionName(), status.getDestinationName());
                }
            }
        }

        // The duplicate check compares by equals against the statuses Vector, which addStatus
        // fills only in XML mode.
        if (status == null || statuses.indexOf(status) != -1) {
            return;
        }

        // Each accepted status has its own date stored again as its status date, so the start and
        // end times in the text log come from the first and last accepted statuses.
        lastStatus = status;
        lastStatus.setIaStatusDate(lastStatus.getDate());
        if (firstStatus == null) {
            firstStatus = status;
            firstStatus.setIaStatusDate(firstStatus.getDate());
        }

        // A fatal status is counted only when it reports its status; it then sets the severity to
        // 10 and $INSTALL_SUCCESS$ to FATAL_ERROR, whatever was there before. Errors and warnings
        // likewise count only when they report, while successes count either way.
        if (status.getSuccessLevel() == IAStatus.FATAL_ERROR && status.reportsStatus()) {
            installStatusLevel = 10;
            fatalErrorCount++;
            VariableFacade.getInstance().setVariable("INSTALL_SUCCESS", "FATAL_ERROR");

            // RollBack !!!
            if (status.getRollbackEnabledOnErrorsOnAction() && installer.isRollbackEnabledProject() && (LifeCycleManager.installRollback || LifeCycleManager.isMergeModule()) //For merge Module if Rollback is enabled project then only rollback the parent as well as child installers
                    && (InstallerModeController.getProcessingMode() != 1 && InstallerModeController.getProcessingMode() != 3)) {
                // Rollback begins only when the action and the project both allow it, install
                // rollback or a merge module is active, and the mode is neither 1 nor 3, which
                // configureForMode sets up with the add and repair labels. A merge module also
                // marks itself rolled back so its parent can roll back as well.
                if (LifeCycleManager.isMergeModule()) {
                    VariableManager.getInstance().setVariable("IA_isMergeModule_RolledBack", "true");
                    mergeModuleRolledBack = "true";
                }

                // Disable the exit button and hide the first indeterminate custom action dialog
                if (InstallerModeController.isGuiMode()) {
                    // In GUI mode the exit button is disabled during rollback, and the first
                    // custom action showing an indeterminate dialog is asked to hide it; the loop
                    // stops after that one.
                    AAMgr.getInstance().setExitButtonEnabled(false);
                    if (InstallPiece.installCustomAction != null) {
                        for (Enumeration ee = InstallPiece.installCustomAction.elements(); ee.hasMoreElements();) {
                            CustomAction cAction = (CustomAction) ee.nextElement();
                            if (cAction.showIndeterminateDialog) {
                                cAction.maybeHideDialog();
                                break;
                            }
                        }
                    }
                }

                // Rollback mode is set before the listeners hear the event, and the error details
                // are saved so updateRollbackErrorInfo can append them to the log later.
                InstallerModeController.setRollingBack(true);
                recordRollbackInfo(status);
                notifyInstallListeners(new InstallLogEvent(this, 2000, false));
            }
        } else if (status.getSuccessLevel() == IAStatus.ERROR && status.reportsStatus()) {
            // A non-fatal error moves $INSTALL_SUCCESS$ to NONFATAL_ERROR unless a fatal error was
            // already seen; for example, a run with one fatal and then one error stays FATAL_ERROR
            // but counts both.
            errorCount++;
            if (installStatusLevel < 10) {

                VariableFacade.getInstance().setVariable("INSTALL_SUCCESS", "NONFATAL_ERROR");
                installStatusLevel = 7;
            }
        } //If ANY of the items have a warning, mark the $INSTALL_SUCCESS$ as Warning if it's not already in error
        else if (status.getSuccessLevel() == IAStatus.WARNING && status.reportsStatus()) {
            // A warning changes the severity only while it is below 7, so after any error
            // $INSTALL_SUCCESS$ keeps the error value and only warningCount grows.
            warningCount++;
            if (installStatusLevel < 7) {
                installStatusLevel = 3;
                VariableFacade.getInstance().setVariable("INSTALL_SUCCESS", "WARNING");
            }
        } else if (status.getSuccessLevel() == IAStatus.SUCCESS) {
            // A success sets $INSTALL_SUCCESS$ to SUCCESS only while nothing worse has been
            // recorded.
            successCount++;
            if (installStatusLevel < 3) {
                installStatusLevel = 1;
                VariableFacade.getInstance().setVariable("INSTALL_SUCCESS", "SUCCESS");
            }

        }

        // In a parent installer, a child merge module that has rolled back leaves
        // IA_isMergeModule_RolledBack at true. The next status then starts rollback here too, just
        // once, because the rolling-back check stops a repeat.
        String isMergeModuleRBd = (String) variableFacade.getVariable("IA_isMergeModule_RolledBack");
        //In case the Merged Installer has been rolled back already...
        if ((isMergeModuleRBd != null) && (installer.isRollbackEnabledProject()) && (LifeCycleManager.isMergeModule() != true) && ("true".equalsIgnoreCase(isMergeModuleRBd)) //If the Child merge module is rolledBack..
                && (InstallerModeController.isRollingBack() != true)) {
            InstallerModeController.setRollingBack(true);
            recordRollbackInfo(status);
            notifyInstallListeners(new InstallLogEvent(this, 2000, false));
        }

        // XML output only stores the status for reportLog. Text output writes the report lines and
        // a blank line to the details file at once and flushes, so the temp file stays current
        // even if the run stops early; a remedial action line also goes to the notes file.
        if (shouldProduceLog) {
            if (xmlLogFormat) {
                statuses.addElement(status);
            } else {
                Vector vector = status.report();
                for (int i = 0; i < vector.size(); i++) {
                    detailsWriter.println((String) vector.elementAt(i));
                }
                detailsWriter.println();

                detailsWriter.flush();

                if (status.reportsRemedialAction()) {
                    notesWriter.println(status.getRemedialActionLine());
                    remedialActionReported = true;
                    notesWriter.println();
                    notesWriter.flush();
                }
            }
        }
    }

    /**
     * Returns the numerical exit value status of this log.
     *
     * @return The numerical exit value of this log.
     */
    public int getExitValue() {
        // Maps the overall status to an exit code: fatal gives FAILED, error or warning gives
        // COMPLETED_BUT_SOME_ITEMS_NOT_INSTALLED, and anything else, success included, gives
        // COMPLETED_SUCESSFULLY.
        int status = getInstallationStatus();
        switch (status) {
            case IAStatus.FATAL_ERROR:
                return (FAILED);
            case IAStatus.ERROR:
            case IAStatus.WARNING:
                return (COMPLETED_BUT_SOME_ITEMS_NOT_INSTALLED);
            default:
                return (COMPLETED_SUCESSFULLY);
        }
    }

    /**
     * Returns the success / failure status of this log.
     *
     * @return The overall status of this log.
     */
    public int getInstallationStatus() {
        // The checks run from most to least severe, so a log with 2 warnings and 1 non-fatal error
        // reports ERROR.
        if (getNumberFatalErrors() > 0) {
            return (IAStatus.FATAL_ERROR);
        }
        if (getNumberErrors() > 0) {
            return (IAStatus.ERROR);
        }
        if (getNumberWarnings() > 0) {
            return (IAStatus.WARNING);
        }
        return (IAStatus.SUCCESS);
    }

    /**
     * Builds the one-line outcome shown in the summary. The prefix is the installation label in
     * plain install mode and the mode label in maintenance mode or the uninstaller. For example, a
     * finished install with errors gives the installation label, the successful label, a space and
     * the with-errors label. A warning-only run ends in the with-warnings label, and a clean run
     * ends in a period.
     */
    private String buildSummaryLine() {
        String theString = "";

        String addPlusRemove = "";
        if (!InstallerModeController.isMaintenanceMode() && !InstallerModeController.isUninstaller()) {
            addPlusRemove = installationLabel;
        } else {
            addPlusRemove = getModeLabel();
        }
        if (!installWasCancelled) {
            int status = getInstallationStatus();
            if (status == IAStatus.FATAL_ERROR) {
                theString = addPlusRemove + unsuccessfulLabel;
            } else {
                // SKIP_UNINSTALL by its text, as the uninstall progress rule reads it: a run that ends
                // before the action manager starts still holds the saved plain value
                if (SkipUninstallVariable.TRUE_STRING.equals(variableFacade.substitute("$SKIP_UNINSTALL$")) && (InstallerModeController.isUninstaller())) {
                    theString = addPlusRemove + skippedLabel;
                } else {
                    theString = addPlusRemove + successfulLabel;

                    if (status == IAStatus.ERROR) {
                        // The zh_CN locale joins the with-errors text without a space; every other
                        // locale, and every warning line, inserts one.
                        if (IAResourceBundle.getDesiredLocale().toString().equalsIgnoreCase("zh_CN")) {
                            theString += withErrorsLabel;
                        } else {
                            theString += " " + withErrorsLabel;
                        }
                    } else if (status == IAStatus.WARNING) {
                        theString += " " + withWarningsLabel;
                    } else {
                        theString += ".";
                    }
                }
            }
        } else {
            // A cancelled run reads prefix, space and cancelled label, then a phase label tested
            // in this order: rollback, post-uninstall or post-install, install, uninstall, then
            // pre-uninstall or pre-install. If no phase started, the line ends right after the
            // cancelled label with a period.
            theString = addPlusRemove + " " + cancelledLabel;
            if (InstallerModeController.isRollingBack()) {
                theString += " " + duringInstallLabel;
            } else if (postInstallWasStarted) {
                // Post and pre phases are named as uninstall phases only in the uninstaller,
                // outside modes 1 and 3.
                if (InstallerModeController.isUninstaller() && ((InstallerModeController.getProcessingMode() != 1) && (InstallerModeController.getProcessingMode() != 3))) {
                    theString += " " + duringPostUninstallLabel;
                } else {
                    theString += " " + duringPostInstallLabel;
                }
            } else {
                if (installWasStarted && !uninstallWasStarted) {
                    theString += " " + duringInstallLabel;
                } else if (uninstallWasStarted) {
                    theString += " " + duringUninstallLabel;
                } else if (preInstallWasStarted) {
                    if (InstallerModeController.isUninstaller() && ((InstallerModeController.getProcessingMode() != 1) && (InstallerModeController.getProcessingMode() != 3))) {
                        theString += " " + duringPreUninstallLabel;
                    } else {
                        theString += " " + duringPreInstallLabel;
                    }
                }
            }
            theString += ".";
        }
        return (theString);
    }

    /**
     * Returns the number of Successes in this log.
     *
     * @return The number of successes in this log.
     */
    public int getNumberSuccesses() {
        return (successCount);
    }

    /**
     * Returns the number of Warning in this log.
     *
     * @return The number of warnings in this log.
     */
    public int getNumberWarnings() {
        return (warningCount);
    }

    /**
     * Returns the number of Non-Fatal Errors in this log.
     *
     * @return The number of non-fatal errors in this log.
     */
    public int getNumberErrors() {
        return (errorCount);
    }

    /**
     * Returns the number of Fatal Errors in this log.
     *
     * @return The number of fatal errors in this log.
     */
    public int getNumberFatalErrors() {
        return (fatalErrorCount);
    }

    public void report() {
    }

    /**
     * Cancelling also points the log path and enable flag back at the installer's install-log
     * settings.
     */
    public void setInstallWasCancelled(boolean installWasCancelled) {
        this.installWasCancelled = installWasCancelled;
        if (this.installWasCancelled && installer != null) {
            setLogPath(installer.getInstallLogPath());
            setRespectiveLogEnabled(installer.getInstallLogEnabled());
        }
    }

    public void setPreInstallWasStarted(boolean preInstallWasStarted) {
        this.preInstallWasStarted = preInstallWasStarted;
    }

    /**
     * Initializes the log if needed and re-runs configureForMode, so the labels and log path
     * follow any mode change since initLog.
     */
    public void setInstallWasStarted(boolean installWasStarted) {
        if (!logInitialized) {
            initLog();
        }

        configureForMode();
        this.installWasStarted = installWasStarted;

        // Once the install has started (its progress step), the log file itself is recorded for
        // removal by the uninstaller while logging and uninstall recording are on, or whenever
        // uninstall has started.
        if (shouldProduceLog && shouldUninstall && this.installWasStarted || (shouldUninstall && uninstallWasStarted)) {
            // The record is built from getLogFile(false), which also fixes stdLogFile, so the
            // final log that reportLog writes keeps this same file name. This step needs an
            // installer with an uninstaller.
            UninstallRecorder.getInstance().addRecord(
                    new CreatedFileRecord(installer.getUninstaller().getInstallComponent(), getLogFile(false).getAbsolutePath(), true, true, true));
        }
    }

    public boolean getInstallWasStarted() {
        return (installWasStarted);
    }

    public void setPostInstallWasStarted(boolean postInstallWasStarted) {
        this.postInstallWasStarted = postInstallWasStarted;
    }

    /**
     * Chooses the cancellation sentence from the phase flags, and the order matters because each
     * later branch relies on the earlier ones having failed. For example, when pre-install never
     * started the result is the before-pre-installation message, or the pre-uninstallation one in
     * the uninstaller outside modes 1 and 3.
     */
    private String getCancelledMessage() {
        if (!preInstallWasStarted) {
            if (InstallerModeController.isUninstaller() && ((InstallerModeController.getProcessingMode() != 1) && (InstallerModeController.getProcessingMode() != 3))) {
                return IAResourceBundle.getValue("Installer.installLog.cancelledBeforeOrDuringPreUninstallation");
            } else {
                return IAResourceBundle.getValue("Installer.installLog.cancelledBeforePreInstallation");
            }
        } else if (preInstallWasStarted && !installWasStarted && !uninstallWasStarted) {
            if (InstallerModeController.isUninstaller() && ((InstallerModeController.getProcessingMode() != 1) && (InstallerModeController.getProcessingMode() != 3))) {
                return IAResourceBundle.getValue("Installer.installLog.cancelledBeforeOrDuringPreUninstallation");
            } else {
                return IAResourceBundle.getValue("Installer.installLog.cancelledDuringPreInstallation");
            }
        } else if (uninstallWasStarted && !postInstallWasStarted) {
            return IAResourceBundle.getValue("Installer.installLog.cancelledDuringOrAfterUninstallation");
        } else if (installWasStarted && !postInstallWasStarted) {
            return IAResourceBundle.getValue("Installer.installLog.cancelledDuringInstallation");
        } else if (installWasStarted && InstallerModeController.isRollingBack()) {
            return IAResourceBundle.getValue("Installer.installLog.cancelledDuringInstallation");
        } else if ((InstallerModeController.getProcessingMode() != 1) && (InstallerModeController.getProcessingMode() != 3)) {
            return IAResourceBundle.getValue("Installer.installLog.cancelledDuringOrAfterUninstallation");
        } else {
            return IAResourceBundle.getValue("Installer.installLog.cancelledDuringPostInstallation");
        }
    }

    /**
     * Writes the whole XML tree, closes the stream the caller opened, marks the file as text and,
     * on Unix, applies the installer's log permission through a committed command batch.
     */
    public void printXMLLog(XmlNode rootNode, FileOutputStream fileOutputStream, File logFile) {
        if (!shouldProduceLog) {
            return;
        }

        XmlWriter.writeOptionalDeclaration(rootNode, fileOutputStream, 0, true);
        try {
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e2) {
            System.err.println("Unable to close installation log");
        }

        FlexeraFile.setFileTypeAndCreator(logFile, "TEXT", "ttxt");

        if (ZGUtil.UNIX) {
            FileCommandBatch.getInstance().addSimpleCommand(logFile.getAbsolutePath(), getInstaller().getUnixPermissionLog());
            FileCommandBatch.getInstance().commit();
        }
    }

    /**
     * Resolves the log folder and name and remembers the result in stdLogFile. A non-empty
     * $INSTALL_LOG_DESTINATION$ always replaces logPath. An empty folder, or forceNewTitle, may
     * then pick a default. Before install starts, outside the uninstaller and modes 1 and 3, that
     * is the platform folder from MagicFolder. With an uninstaller and logging on, it is the
     * uninstaller's Logs folder if the folder is still empty. Otherwise it is a path under
     * $USER_INSTALL_DIR$. Any failure leaves logPath as it was, and a null path falls back to the
     * user's home.
     */
    public FlexeraFile getLogFile(boolean forceNewTitle) {
        String logFileName = null;

        try {

            //If the InstallLog destination has changed, pick it up here.
            String magicFrameworkDestination = variableFacade.substitute("$INSTALL_LOG_DESTINATION$");
            if ((magicFrameworkDestination != null && !"".equals(magicFrameworkDestination)) || (logPath == null || (logPath != null && logPath.trim().equals("")))) {
                setLogPath(magicFrameworkDestination);
            }

            //Now follow normal path resolution for log files.
            if ((logPath == null || (logPath != null && logPath.trim().equals(""))) || forceNewTitle) {
                if (!installWasStarted && !InstallerModeController.isUninstaller() && InstallerModeController.getProcessingMode() != 1 && InstallerModeController.getProcessingMode() != 3) {
                    if (ZGUtil.MACOS || ZGUtil.WIN32) {
                        if (magicFrameworkDestination != null && (!"".equals(magicFrameworkDestination) || (logPath != null && !logPath.trim().equals("")))) {
                            //Take into account the log path defined in the installer
                            if (magicFrameworkDestination != null && !"".equals(magicFrameworkDestination)) {
                                setLogPath(magicFrameworkDestination);
                            }
                        } else {
                            setLogPath(MagicFolder.get(16).getPath());
                        }

                    } else if (ZGUtil.UNIX) {
                        if (magicFrameworkDestination != null && (!"".equals(magicFrameworkDestination) || (logPath != null && !logPath.trim().equals("")))) {
                            //Take into account the log path defined in the installer
                            if (magicFrameworkDestination != null && !"".equals(magicFrameworkDestination)) {
                                setLogPath(magicFrameworkDestination);
                            }
                        } else {
                            setLogPath(MagicFolder.get(994).getPath());
                        }
                    }
                } else if ((installer.getUninstaller() != null && shouldProduceLog == true)) {
                    if (logPath == null || (logPath != null && logPath.trim().equals(""))) {
                        setLogPath(installer.getUninstaller().getDestinationPath() + File.separator + "Logs");
                    }
                } else {
                    setLogPath(variableFacade.substitute("$USER_INSTALL_DIR$") + "$/$Logs$/$");
                }
            }
        } catch (Throwable exception) {
            //Any exception means log path has not been determined. Move on.
        }

        if (logPath == null) //In case installerProps aren't available
        {
            setLogPath(System.getProperty("user.home"));
        }

        //If InstallLog.name magic-variable is set, use it in place of calculated name
        logFileName = variableFacade.substitute("$INSTALL_LOG_NAME$");
        if (logFileName != null && logFileName.trim().length() > 0) {
            //User has defined the name of the log file, so just use it.
            FlexeraFile logFile = new FlexeraFile(variableFacade.substitute(logPath), logFileName);
            setLogFileToAppendStdErrAndStdOut(logFile);
            return logFile;
        }

        //Name not defined by magic folder, so calculate as normal.
        String productName = variableFacade.substitute("$PRODUCT_NAME$").replace(' ', '_');

        String logFileTitle = "";
        // The name is built only on the first call; later calls reuse the stored file's name, so
        // every caller in a run sees the same timestamped file. For example, product My App with
        // text output on Windows gives My_App, underscore, the log name, underscore, the
        // timestamp, then .log. Mac OS cuts the product name to 20 characters, omits .log, and
        // shortens XML titles to 26 characters before .xml.
        if (stdLogFile == null) {
            if (ZGUtil.MACOS && (productName.length() > 20)) {
                logFileTitle = productName.substring(0, 20);
            } else {
                logFileTitle = productName;
            }
            logFileTitle = logFileTitle + fieldSeparator + getLogName() + fieldSeparator + buildTimestamp();
            if (!xmlLogFormat) //if log file is not requested to be .xml based, the extension '.log' will be added
            {
                //no '.log' extension on Mac OS
                if (!ZGUtil.MACOS) {
                    logFileTitle += ".log";
                }
            } else {
                //XmlBased log file ends with the extension of '.xml'
                if (ZGUtil.MACOS && logFileTitle.length() > LOG_INDENT_SIZE) {
                    logFileTitle = logFileTitle.substring(0, LOG_INDENT_SIZE);
                }
                logFileTitle += ".xml";
            }
        } else {
            logFileTitle = stdLogFile.getAbsolutePath().substring(stdLogFile.getAbsolutePath().lastIndexOf(File.separator) + 1);
        }
        // For this log should we create folders in a slash delimited fashion?
        if (ZGUtil.MACOS || ZGUtil.MACOSX) {
            if (!logPath.startsWith("/")) {
                logPath = "/" + logPath;
            }
        }
        FlexeraFile logFile = new FlexeraFile(variableFacade.substitute(logPath), logFileTitle);
        if (logFile != null) {
            System.err.println("8. final log file name=" + logFile.getAbsolutePath());
        }
        setLogFileToAppendStdErrAndStdOut(logFile);
        return (logFile);
    }

    /**
     * Creates the log folder when logging is on. An empty folder defaults to the uninstaller's
     * Logs folder, which needs an uninstaller. The folder is created only when it is reported
     * writable, and the loop calls ensureDirectory until the folder exists.
     */
    public void createLogDir() {
        if (!shouldProduceLog) {
            return;
        }

        String logPath = getLogPath();
        if (logPath == null || (logPath != null && logPath.trim().equals(""))) {
            logPath = installer.getUninstaller().getDestinationPath() + File.separator + "Logs";
        }
        if (ZGUtil.WIN32) {
            logPath = normalizePath(logPath);
        }

        // For this log should we create folders in a slash delimited fashion?
        if (ZGUtil.MACOS || ZGUtil.MACOSX) {
            if (!logPath.startsWith("/")) {
                logPath = "/" + logPath;
            }
        }
        FlexeraFile logDir = new FlexeraFile(logPath);

        if (FlexeraFile.isWritable(logDir)) {
            while (!logDir.exists()) {
                ensureDirectory(logDir);
            }
        } else {
            System.err.println("Error while trying to create the log file might be due to permission=" + logDir.getAbsolutePath());
        }
    }

    /**
     * Works upward from the given folder: if its parent exists the folder itself is made,
     * otherwise the parent is made and the method recurses on it. A folder is recorded for removal
     * by the uninstaller only when this call actually created it, and not in mode 4, which
     * configureForMode sets up as uninstall. Errors are printed, not thrown.
     */
    private void ensureDirectory(File ensuredDir) {
        try {
            File pfile = ensuredDir.getParentFile();

            if (pfile.exists()) {
                boolean countsAsUninstallable = ensuredDir.mkdir();
                if (countsAsUninstallable && InstallerModeController.getProcessingMode() != 4) {
                    if (installer.getUninstaller() != null) {
                        UninstallRecorder.getInstance().addRecord(
                                new CreatedDirectoryRecord(installer.getUninstaller().getInstallComponent(), ensuredDir.getAbsolutePath(), true, true, true, false));
                    }
                }

            } else {
                boolean parentDirectoryCountsAsUninstallable = pfile.mkdir();
                if (parentDirectoryCountsAsUninstallable && InstallerModeController.getProcessingMode() != 4) {
                    if (installer.getUninstaller() != null) {
                        UninstallRecorder.getInstance().addRecord(
                                new CreatedDirectoryRecord(installer.getUninstaller().getInstallComponent(), pfile.getAbsolutePath(), true, true, true, false));
                    }
                }

                ensureDirectory(pfile);
            }
        } catch (Exception ex) {
            System.err.println("Error while trying to create the log file=" + ensuredDir.getAbsolutePath() + " Exception msg=" + ex.getMessage());
        }
    }

    /**
     * Sets the labels, header, XML element names, log path and log-enabled flag for the current
     * processing mode. The install case substitutes variables into the whole header. The add and
     * remove cases substitute only the feature list through formatFeatureMessage. The repair and
     * uninstall headers are substituted without a feature list. Without an installer only the text
     * settings change.
     */
    private void configureForMode() {
        String actionString = "";
        switch (InstallerModeController.getProcessingMode()) {
            case 0:
                setLogName(IAResourceBundle.getValue("Installer.installLog.logs.install"));
                setModeLabel(installationLabel);
                setHeader(variableFacade.substitute(formatFeatureMessage(installHeader, "$CHOSEN_INSTALL_FEATURE_LIST$")));
                setLogDetailLabel(installLogDetailLabel);
                setStartTimeLabel(installBeginLabel);
                setEndTimeLabel(installEndLabel);

                setDurationXML("InstallDuration");
                setLogDetailsXML("InstallLogDetails");
                setRootNodeXML("InstallationLog");
                setSummaryXML("InstallationSummary");

                if (installer != null) {
                    setLogPath(installer.getInstallLogPath());
                    setRespectiveLogEnabled(installer.getInstallLogEnabled());
                }
                break;
            case 1:
                setLogName(IAResourceBundle.getValue("Installer.installLog.logs.add"));
                setModeLabel(addLabel);
                setHeader(formatFeatureMessage(addHeader, "$CHOSEN_INSTALL_FEATURE_LIST$"));
                setLogDetailLabel(addLogDetailLabel);
                setStartTimeLabel(addBeginLabel);
                setEndTimeLabel(addEndLabel);

                setDurationXML("AddFeatureDuration");
                setLogDetailsXML("AddFeatureLogDetails");
                setRootNodeXML("AddFeatureLog");
                setSummaryXML("AddFeatureSummary");

                if (installer != null) {
                    setLogPath(installer.getAddLogPath());
                    setRespectiveLogEnabled(installer.getAddLogEnabled());
                }

                break;
            case 2:
                setLogName(IAResourceBundle.getValue("Installer.installLog.logs.remove"));
                setModeLabel(removeLabel);
                setHeader(formatFeatureMessage(removeHeader, "$FEATURE_UNINSTALL_LIST$"));
                setLogDetailLabel(removeLogDetailLabel);
                setStartTimeLabel(removeBeginLabel);
                setEndTimeLabel(removeEndLabel);

                setDurationXML("RemoveFeatureDuration");
                setLogDetailsXML("RemoveFeatureLogDetails");
                setRootNodeXML("RemoveFeatureLog");
                setSummaryXML("RemoveFeatureSummary");

                if (installer != null) {
                    setLogPath(installer.getRemoveLogPath());
                    setRespectiveLogEnabled(installer.getRemoveLogEnabled());
                }

                break;

            case 3:
                setLogName(IAResourceBundle.getValue("Installer.installLog.logs.repair"));
                setModeLabel(repairLabel);
                setHeader(variableFacade.substitute(repairHeader));
                setLogDetailLabel(repairLogDetailLabel);
                setStartTimeLabel(repairBeginLabel);
                setEndTimeLabel(repairEndLabel);

                setDurationXML("RepairInstallationDuration");
                setLogDetailsXML("RepairInstallationLogDetails");
                setRootNodeXML("RepairInstallationLog");
                setSummaryXML("RepairInstallationSummary");

                if (installer != null) {
                    setLogPath(installer.getRepairLogPath());
                    setRespectiveLogEnabled(installer.getRepairLogEnabled());
                }

                break;

            case 4:
                setLogName(IAResourceBundle.getValue("Installer.installLog.logs.uninstall"));
                setModeLabel(uninstallLabel);
                setHeader(variableFacade.substitute(uninstallHeader));
                setLogDetailLabel(uninstallLogDetailLabel);
                setStartTimeLabel(uninstallBeginLabel);
                setEndTimeLabel(uninstallEndLabel);

                setDurationXML("UninstallDuration");
                setLogDetailsXML("UninstallLogDetails");
                setRootNodeXML("UninstallationLog");
                setSummaryXML("UninstallationSummary");

                if (installer != null) {
                    setLogPath(installer.getUninstallLogPath());
                    setRespectiveLogEnabled(installer.getUninstallLogEnabled());
                }

                break;

            // An unknown mode falls back to the install labels and the install log settings.
            default: // A valid mode was not specified, so default to install mode
                setLogName(IAResourceBundle.getValue("Installer.installLog.logs.install"));
                setModeLabel(installationLabel);
                setHeader(variableFacade.substitute(formatFeatureMessage(installHeader, "$CHOSEN_INSTALL_FEATURE_LIST$")));
                setLogDetailLabel(installLogDetailLabel);
                setStartTimeLabel(installBeginLabel);
                setEndTimeLabel(installEndLabel);

                setDurationXML("AddFeatureDuration");
                setLogDetailsXML("AddFeatureLogDetails");
                setRootNodeXML("AddFeatureLog");
                setSummaryXML("AddFeatureSummary");
                if (installer != null) {
                    setLogPath(installer.getInstallLogPath());
                    setRespectiveLogEnabled(installer.getInstallLogEnabled());
                }
        }
    }

    /**
     * Formats the current local time as month, day, year, hour, minute and second joined by the
     * field separator, with every field except the year padded to two digits; for month 3, day 5,
     * hour 9, minute 7 and second 3 it gives 03_05_<year>_09_07_03.
     */
    private String buildTimestamp() {
        String prefix = "";
        Calendar theCalendar = new GregorianCalendar();
        long year = theCalendar.get(Calendar.YEAR);
        long currMonth = (theCalendar.get(Calendar.MONTH) + 1);
        long day = theCalendar.get(Calendar.DAY_OF_MONTH);
        long hour = theCalendar.get(Calendar.HOUR_OF_DAY);
        long minute = theCalendar.get(Calendar.MINUTE);
        long second = theCalendar.get(Calendar.SECOND);
        // pad each field to two digits
        String month = currMonth >= 10 ? "" + currMonth : "0" + currMonth;
        String dayString = day >= 10 ? "" + day : "0" + day;
        String hourString = hour >= 10 ? "" + hour : "0" + hour;
        String minuteString = minute >= 10 ? "" + minute : "0" + minute;
        String secondString = second >= 10 ? "" + second : "0" + second;
        return (prefix + month + fieldSeparator + dayString + fieldSeparator + year + fieldSeparator + hourString + fieldSeparator + minuteString + fieldSeparator + secondString);
    }

    /**
     * Writes the final log. A run that only reached pre-install produces no log when the installer
     * asks to skip such logs, and IA_CONDITIONAL_LOG then decides whether this outcome is logged
     * at all. The file name is regenerated only for a plain install that never started. The folder
     * is created, any old file at that path is deleted, and the new file's permissions are set
     * before writing. The output is either an XML tree or text spliced from the temp files.
     */
    public void reportLog() {

        if (!logInitialized) {
            // Should not have come here without being initialized,
            // you may get unexpected results.
            initLog();
        }

        if (getInstaller() != null && getInstaller().getSkipPreInstallLog()) { // Check to see if pre-install only if is set
            if (preInstallWasStarted && !installWasStarted) {

                shouldProduceLog = false;
            }
        }

        // The condition weighs a text status together with the numeric overall status. The text is
        // read from the variable named by the success label, and a cancelled run replaces it with
        // the cancelled label.
        ConditionalLogVariable condition = (ConditionalLogVariable) VariableManager.getInstance().getVariable("IA_CONDITIONAL_LOG");
        String installStatusString = "";
        if (InstallerModeController.isUninstaller()) {
            installStatusString = (String) VariableFacade.getInstance().getVariable(uninstallSuccessLabel);
        } else {
            installStatusString = (String) VariableFacade.getInstance().getVariable(installSuccessLabel);
        }
        if (installWasCancelled) {
            installStatusString = cancelledCapsLabel;
        }
        conditionalLog = condition.shouldLog(installStatusString, getInstallationStatus());

        if (shouldProduceLog && conditionalLog) {
            PrintWriter logFileWriter = null;
            FileOutputStream fileOutputStream = null;

            FlexeraFile logFile = null;
            if (installWasStarted || InstallerModeController.isUninstaller() || (InstallerModeController.getProcessingMode() == 1) || (InstallerModeController.getProcessingMode() == 3)) {
                logFile = getLogFile(false);
            } else {
                logFile = getLogFile(true);
            }
            createLogDir();
            setLogFileToAppendStdErrAndStdOut(logFile);
            try {
                // delete if exists already
                if (logFile.exists()) {
                    logFile.delete();
                }

                // The stream is opened only after the old file is removed, so the log always
                // starts empty.
                fileOutputStream = new FileOutputStream(logFile);
                //Set the file permissions before anything is written.
                if (!ZGUtil.WIN32) {
                    try {
                        if ((ZGUtil.MACOS || ZGUtil.MACOSX)) {
                            if (ZGUtil.isRunningAuthenticator()) {
                                FileCommandBatch.getInstance().addCommands(logFile.getAbsolutePath(), new int[]{0, 1},
                                        new String[]{getInstaller().getUnixPermissionLog(), ZGUtil.getUnixAdminGroupName()});
                            } else {
                                FileCommandBatch.getInstance().addSimpleCommand(logFile.getAbsolutePath(), getInstaller().getUnixPermissionLog());
                            }
                        } else {
                            FileCommandBatch.getInstance().addSingleCommand(logFile.getAbsolutePath(), getInstaller().getUnixPermissionLog(), false, true);
                        }
                        FileCommandBatch.getInstance().commit();
                    } catch (Exception unixExp) {
                        try {
                            FileCommandBatch.getInstance().addSingleCommand(logFile.getAbsolutePath(), getInstaller().getUnixPermissionLog(), false, true);
                            FileCommandBatch.getInstance().commit();
                        } catch (Exception ep) {
                            System.err.println("Exception thrown while modifying the file permission : " + ep.getMessage());
                        }
                    }
                }
                if (xmlLogFormat) {
                    XmlNode rootNode = new XmlNode(getRootNodeXML()); // "InstallationLog"
                    // create root node and build the Document

                    //Product Name
                    rootNode.addChildElement("ProductName", productName);

                    // Uninstall-style runs list the features being removed, others the chosen
                    // features. Each comma-separated name becomes its own FeatureName element
                    // without trimming, so A, B yields A and a name with a leading space.
                    String logFeatureList = "";

                    if (InstallerModeController.getProcessingMode() == 4 || InstallerModeController.getProcessingMode() == 2 || InstallerModeController.isUninstaller()) {
                        logFeatureList = variableFacade.substitute("$FEATURE_UNINSTALL_LIST$");
                    } else {
                        logFeatureList = variableFacade.substitute("$CHOSEN_INSTALL_FEATURE_LIST$");
                    }

                    if (logFeatureList != null && !"".equals(logFeatureList.trim())) {

                        String[] tokens = logFeatureList.split(",");
                        for (int i = 0; i < tokens.length; i++) {
                            rootNode.addChildElement("FeatureName", tokens[i]);
                        }
                    }

                    //Installed By
                    rootNode.addChildElement("Creator", buildInstalledByLine());

                    //Installation Time
                    rootNode.addDateElement(XmlTimestampType.INSTALL_TIME);

                    //Install Directory path
                    rootNode.addChildElement("InstallationDirectory", variableFacade.substitute("$USER_INSTALL_DIR$"));

                    //add properties to the rootnode if commndArgs passed are not null
                    if ((InstallerModeController.getCommandLineArgs() != null) && ZGUtil.isCmdArgsContainsDVariable(InstallerModeController.getCommandLineArgs())) {
                        try {
                            rootNode.addChild(ZGUtil.getPropertiesXML(getCommandArgsWithVariables()));
                        } catch (Throwable ex) {
                            rootNode.addChild(ZGUtil.getPropertiesXML(InstallerModeController.getCommandLineArgs()));
                        }
                    } else {
                        rootNode.addChild(ZGUtil.getPropertiesXML(InstallerModeController.getCommandLineArgs()));
                    }

                    //User Interactions
                    rootNode.addChild(ReplayVariableManager.getInstance().storeAsXML());

                    //Summary XML
                    XmlNode summary = new XmlNode(getSummaryXML()); //"InstallationSummary"

                    // A cancelled run gets the cancellation sentence as a status child, while the
                    // status attribute always holds the summary line.
                    if (installWasCancelled) {
                        summary.addChildElement(STATUS, getCancelledMessage());
                    }

                    summary.setAttribute(STATUS, buildSummaryLine());
                    rootNode.addChild(summary);

                    // nothing was installed, so just write the earlier created summary information and close the file stream
                    if (statuses == null || statuses.size() <= 0) {
                        if (InstallerModeController.isUninstaller() && ((InstallerModeController.getProcessingMode() != 1) && (InstallerModeController.getProcessingMode() != 3))) {
                            summary.addChildElement(STATUS, nothingWasUninstalledLabel);
                        } else {
                            summary.addChildElement(STATUS, nothingWasInstalledLabel);
                        }
                        printXMLLog(rootNode, fileOutputStream, logFile);
                        return;
                    }

                    // Install Duration
                    XmlNode duration = new XmlNode(getDurationXML()); //"InstallDuration"
                    // Begin and end come from the first and last stored statuses, in the order
                    // addStatus received them.
                    duration.setAttribute("begin", ((IAStatus) statuses.elementAt(0)).getDate());
                    duration.setAttribute("end", ((IAStatus) statuses.elementAt(statuses.size() - 1)).getDate());
                    rootNode.addChild(duration);

                    String[] ctraction = null;
                    // add Action summary into the summary report
                    XmlNode actionSummary = new XmlNode("ActionsSummary");
                    actionSummary.addChildElement("Successes", "" + getNumberSuccesses());
                    actionSummary.addChildElement("Warnings", "" + getNumberWarnings());
                    actionSummary.addChildElement("NonFatalErrors", "" + getNumberErrors());
                    actionSummary.addChildElement("FatalErrors", "" + getNumberFatalErrors());

                    rootNode.addChild(actionSummary);
                    XmlNode actionNotes = new XmlNode("ActionNotes");
                    actionSummary.addChild(actionNotes);
                    boolean remedialActionReportedLocal = false;
                    XmlNode additionalNotes = null;

                    XmlNode logDetails = new XmlNode(getLogDetailsXML());
                    // A status that does not report its status is left out of both the notes and
                    // the details.
                    for (int i = 0; i < statuses.size(); i++) {
                        IAStatus currStatus = (IAStatus) statuses.elementAt(i);
                        if (!currStatus.reportsStatus()) {
                            continue;
                        }

                        // A remedial action goes under ActionNotes. In uninstall-style runs it is
                        // labelled with the target name; otherwise it gets the destination name
                        // and path when present.
                        if (currStatus.reportsRemedialAction()) {
                            XmlNode remedialAction = new XmlNode("action"); //Remedial Action

                            if (currStatus.getActionName() != null && currStatus.getActionName().length() > 0) {
                                remedialAction.setAttribute("name", currStatus.getActionName());
                            }
                            if (!(InstallerModeController.getProcessingMode() == 4 || InstallerModeController.getProcessingMode() == 2 || InstallerModeController.isUninstaller())) {
                                if (currStatus.getDestinationName() != null && currStatus.getDestinationName().length() > 0) {
                                    remedialAction.setAttribute(TARGET, currStatus.getDestinationName());
                                }
                            } else {
                                remedialAction.setAttribute(TARGET, currStatus.getTargetName());
                            }
                            if ((InstallerModeController.getProcessingMode() != 4 && InstallerModeController.getProcessingMode() != 2 && !InstallerModeController.isUninstaller())
                                    && currStatus.getDestinationPath() != null && currStatus.getDestinationPath().length() > 0) {
                                remedialAction.addChildElement("destination", currStatus.getDestinationPath());
                            }
                            remedialAction.addChildElement("description", currStatus.getRemedialAction());
                            actionNotes.addChild(remedialAction);
                            remedialActionReportedLocal = true;
                        }

                        // Each reported status also becomes an action element under the log
                        // details, with its name, target and lowercase success level.
                        XmlNode action = new XmlNode(ACTION);
                        if (currStatus.getActionName() != null && currStatus.getActionName().length() > 0) {
                            action.setAttribute(NAME, currStatus.getActionName());
                        }
                        if ((InstallerModeController.getProcessingMode() != 4 && InstallerModeController.getProcessingMode() != 2) || !InstallerModeController.isUninstaller()) {
                            if (currStatus.getDestinationName() != null && currStatus.getDestinationName().length() > 0) {
                                action.setAttribute(TARGET, currStatus.getDestinationName());
                            }
                        } else {
                            //logging the target which is the old file name in uninstall mode
                            action.setAttribute(TARGET, currStatus.getTargetName());
                        }
                        action.setAttribute(STATUS, currStatus.getSuccessLevelString(currStatus.getSuccessLevel()).toLowerCase());
                        if ((InstallerModeController.getProcessingMode() != 4 && InstallerModeController.getProcessingMode() != 2) && !InstallerModeController.isUninstaller()) {
                            if (currStatus.getDestinationPath() != null && currStatus.getDestinationPath().length() > 0) {
                                action.addChildElement(DESTINATION, currStatus.getDestinationPath());
                            }
                        }

                        // Only entries at a level other than INFO and SUCCESS with a non-blank
                        // message are kept. The first one creates an AdditionalNotes element,
                        // which then gets one child per entry, named by its lowercase level, plus
                        // a Details child when details are given. The element is attached to this
                        // action and cleared, so the next status starts fresh.
                        Vector v = currStatus.getErrors();
                        boolean foundError = false;
                        for (int j = 0; j < v.size(); j++) {
                            IAStatus.ErrorEntry error = (IAStatus.ErrorEntry) v.elementAt(j);
                            if (error.level != IAStatus.INFO && error.level != IAStatus.SUCCESS && error.message != null && !error.message.trim().equals("")) {
                                if (!foundError) {
                                    additionalNotes = new XmlNode("AdditionalNotes");
                                    foundError = true;
                                }
                                if (additionalNotes != null && error.message != null) {
                                    additionalNotes.addChildElement(currStatus.getSuccessLevelString(error.level).toLowerCase(), error.message);
                                }
                                if (error.details != null && !error.details.equals("")) {
                                    if (additionalNotes != null) {
                                        additionalNotes.addChildElement("Details", error.details);
                                    } else {
                                        action.addChildElement("Details", error.details);
                                    }
                                }
                            }
                        }
                        if (additionalNotes != null) {
                            action.addChild(additionalNotes);
                            additionalNotes = null;
                        }

                        logDetails.addChild(action);
                        ctraction = null;
                    }
                    rootNode.addChild(logDetails);

                    // If no reported status carried a remedial action, ActionNotes holds only the
                    // none label.
                    if (!remedialActionReportedLocal) {
                        actionNotes.setText(noneLabel);
                    }
                    printXMLLog(rootNode, fileOutputStream, logFile);
                } else {
                    // In text output the notes file gets the none label if no remedial action was
                    // written. Both temp writers are then closed so their files are complete
                    // before they are copied.
                    if (!remedialActionReported) {
                        notesWriter.println(noneLabel);
                        notesWriter.println();
                    }

                    detailsWriter.flush();
                    detailsWriter.close();

                    notesWriter.flush();
                    notesWriter.close();

                    logFileWriter = new PrintWriter(fileOutputStream);

                    logFileWriter.println(getHeader());
                    logFileWriter.println();

                    // A null first status means addStatus never accepted anything, so the time
                    // lines are replaced by a nothing-installed or nothing-uninstalled line.
                    if (firstStatus != null && lastStatus != null) {
                        logFileWriter.println(getStartTimeLabel() + " " + firstStatus.getIaStatusDate());
                        logFileWriter.println(getEndTimeLabel() + " " + lastStatus.getIaStatusDate());
                        logFileWriter.println();
                    } else {
                        logFileWriter.println();
                        if (InstallerModeController.isUninstaller() && ((InstallerModeController.getProcessingMode() != 1) && (InstallerModeController.getProcessingMode() != 3))) {
                            logFileWriter.println(nothingWasUninstalledLabel);
                        } else {
                            logFileWriter.println(nothingWasInstalledLabel);
                        }
                        logFileWriter.println();
                    }

                    // Installed By
                    logFileWriter.println(buildInstalledByLine());

                    logFileWriter.println();
                    if (installWasCancelled) {
                        logFileWriter.println(getCancelledMessage());
                    }

                    // The writer is flushed before the properties are printed straight to the
                    // stream; otherwise the buffered header would land after them.
                    logFileWriter.flush();
                    if ((InstallerModeController.getCommandLineArgs() != null) && ZGUtil.isCmdArgsContainsDVariable(InstallerModeController.getCommandLineArgs())) {
                        try {
                            ZGUtil.prettyPrintProperties(new PrintStream(fileOutputStream), getCommandArgsWithVariables());
                        } catch (Throwable ex) {
                            ZGUtil.prettyPrintProperties(new PrintStream(fileOutputStream), InstallerModeController.getCommandLineArgs());
                        }
                    } else {
                        ZGUtil.prettyPrintProperties(new PrintStream(fileOutputStream), InstallerModeController.getCommandLineArgs());
                    }

                    logFileWriter.println();
                    logFileWriter.println(userInteractionsLabel);
                    // Each heading is underlined with one dash per character, doubled in
                    // double-byte locales, so a 5-character label gets 5 dashes, or 10.
                    if (TextPadding.isDoubleByteLocale() && userInteractionsLabel.length() > 0) {
                        logFileWriter.println(TextPadding.repeat('-', userInteractionsLabel.length() * 2));
                    } else {
                        logFileWriter.println(TextPadding.repeat('-', userInteractionsLabel.length()));
                    }

                    logFileWriter.println();

                    // Responses replay
                    ReplayVariableManager.getInstance().store(logFileWriter, false);
                    logFileWriter.println();

                    // Summary Report
                    logFileWriter.println(summaryLabel);
                    if (TextPadding.isDoubleByteLocale() && summaryLabel.length() > 0) {
                        logFileWriter.println(TextPadding.repeat('-', summaryLabel.length() * 2));
                    } else {
                        logFileWriter.println(TextPadding.repeat('-', summaryLabel.length()));
                    }

                    logFileWriter.println();
                    logFileWriter.println(buildSummaryLine());
                    logFileWriter.println();

                    logFileWriter.println(getNumberSuccesses() + " " + successesLabel);
                    logFileWriter.println(getNumberWarnings() + " " + warningsLabel);
                    logFileWriter.println(getNumberErrors() + " " + nonFatalErrorsLabel);
                    logFileWriter.println(getNumberFatalErrors() + " " + fatalErrorsLabel);
                    logFileWriter.println();
                    // Flushed so the summary comes before the temp file contents copied directly
                    // onto the stream: first the notes, then the details, and each temp file is
                    // deleted after copying.
                    logFileWriter.flush();

                    notesInputStream = new FileInputStream(notesFile);
                    StreamUtil.copy(notesInputStream, fileOutputStream, true, false);
                    notesFile.delete();

                    detailsInputStream = new FileInputStream(detailsFile);
                    StreamUtil.copy(detailsInputStream, fileOutputStream, true, false);
                    detailsFile.delete();

                    // The cancellation sentence appears both before the properties and again at
                    // the very end of the text log.
                    if (installWasCancelled) {
                        logFileWriter.println(getCancelledMessage());
                    }

                }
                // Closing the writer also closes the file stream under it; the XML path already
                // closed its stream in printXMLLog.
                if (logFileWriter != null) {
                    logFileWriter.flush();
                    logFileWriter.close();
                    logFileWriter = null;
                }
                FlexeraFile.setFileTypeAndCreator(logFile, "TEXT", "ttxt");
            } catch (Exception e) {
                if (logFileWriter != null) {
                    logFileWriter.flush();
                    logFileWriter.close();
                    logFileWriter = null;
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException closeExp) {
                        System.err.println("Unable to close installation log");
                    }
                }
                System.err.println(e);
            }
        }
    }

    /**
     * Builds the id from the hex of a random int followed by the hex of the current time in
     * milliseconds; a key of 255 and a time of 4096 would give ff1000, and a negative key prints
     * as eight hex digits.
     */
    public String getLogId() {
        if (logId == null) {
            Random uniqueKey = new Random();
            Date currentTime = new Date();
            long time = currentTime.getTime();
            int key = uniqueKey.nextInt();
            String hexTime = Long.toHexString(time);
            String hexKey = Integer.toHexString(key);

            logId = new String(hexKey + hexTime);
        }
        return (logId);
    }

    /**
     * Fills #BUILD_INFO# in the localized installed-by sentence with the script build info.
     */
    private String buildInstalledByLine() {
        IAStatement statement = new IAStatement(IAResourceBundle.getValue("Installer.installLog.installedBy"));
        statement.setVariable("#BUILD_INFO#", Installer.getScriptBuildInfo());
        return statement.toString();
    }

    /**
     * Adds an InstallLogListener to this object's set of InstallLogListeners.
     *
     * @param listener The InstallLogListener to add.
     */
    public static synchronized void addInstallListener(InstallLogListener listener) {
        // Copies the current list, adds to the copy and publishes it, so a notify pass already
        // running keeps its own snapshot; a listener already present is not added twice.
        Vector ls = (installListeners == null ? new Vector(2) : (Vector) installListeners.clone());
        if (!ls.contains(listener)) {
            ls.addElement(listener);
            installListeners = ls;
        }
    }

    /**
     * Removes an InstallLogListener from this object's set of InstallLogListeners.
     *
     * @param listener The InstallLogListener to remove.
     */
    public static synchronized void removeInstallListener(InstallLogListener listener) {
        // An unknown listener, or no list at all, returns at once; otherwise the list is replaced
        // by a copy without the listener.
        if (installListeners == null || !installListeners.contains(listener)) {
            return;
        }
        Vector ls = (Vector) installListeners.clone();
        ls.removeElement(listener);
        installListeners = ls;
    }

    /**
     * Adds an UninstallLogListener to this object's set of UninstallLogListeners.
     *
     * @param listener The UninstallLogListener to add.
     */
    public static synchronized void addUninstallListener(UninstallLogListener listener) {
        // Follows the same copy-on-write rule as addInstallListener.
        Vector ls = (uninstallListeners == null ? new Vector(2) : (Vector) uninstallListeners.clone());
        if (!ls.contains(listener)) {
            ls.addElement(listener);
            uninstallListeners = ls;
        }
    }

    /**
     * Removes an UninstallLogListener from this object's set of UninstallLogListeners.
     *
     * @param listener The UninstallLogListener to remove.
     */
    public static synchronized void removeUninstallListener(UninstallLogListener listener) {
        if (uninstallListeners == null || !uninstallListeners.contains(listener)) {
            return;
        }
        Vector ls = (Vector) uninstallListeners.clone();
        ls.removeElement(listener);
        uninstallListeners = ls;
    }

    /**
     * Reads the field once and walks that Vector, which add and remove never change in place, so
     * listeners may register or unregister during the loop without affecting this pass.
     */
    private static void notifyInstallListeners(InstallLogEvent event) {
        if (installListeners != null) {
            Vector targets = installListeners;
            int size = targets.size();
            for (int i = 0; i < size; i++) {
                InstallLogListener target = (InstallLogListener) targets.elementAt(i);
                target.logEventOccurred(event);
            }
        }
    }

    /**
     * Builds the rollback text block from fixed labels, the action name and description, each
     * after a label padded to 26 characters, and the first error entry with a non-empty message.
     * The new map replaces any earlier one, so only the latest rollback is written.
     */
    private void recordRollbackInfo(IAStatus currentStatus) {
        Vector errors = currentStatus.getErrors();
        HashMap errMap = new HashMap();
        rollbackInfo = errMap;

        if (currentStatus != null) {
            errMap.put("errorLogInfo", IAResourceBundle.getValue("Installer.rollback.rollbackLog.errorLogInfo"));

            errMap.put("actionName",
                    TextPadding.pad(IAResourceBundle.getValue("Installer.rollback.rollbackLog.actionName"), 26) + currentStatus.getActionName());
            errMap.put(
                    "actionDescription",
                    TextPadding.pad(IAResourceBundle.getValue("Installer.rollback.rollbackLog.actionDescription"), 26)
                            + currentStatus.getActionDescription());
            errMap.put("errorDetails", IAResourceBundle.getValue("Installer.rollback.rollbackLog.errorDetails"));
            if (errors != null) {
                for (int i = 0; i < errors.size(); i++) {
                    IAStatus.ErrorEntry error = (IAStatus.ErrorEntry) errors.elementAt(i);

                    boolean detectableParam = (error != null) && !error.message.equalsIgnoreCase("");
                    if (detectableParam) {
                        errMap.put("errorDescription", error.message);
                        break;
                    }
                }
            }
        }
    }

    public FlexeraFile getLogFileToAppendStdErrAndStdOut() {
        return (stdLogFile);
    }

    public void setLogFileToAppendStdErrAndStdOut(FlexeraFile logFile) {
        this.stdLogFile = logFile;
    }

    /**
     * This appends the rollback block to the log file that was already chosen. It does nothing
     * unless rollback info exists and the file is present. If no error message was kept, the
     * errorDescription line is left out.
     */
    public void updateRollbackErrorInfo() {
        // Appends to the file last chosen by getLogFile, so getLogFile or reportLog must have run
        // first. Each println of the line separator adds two line breaks, leaving blank gaps
        // between the blocks.
        if (!shouldProduceLog) {
            return;
        }

        String logTitle = "";
        FileOutputStream fileOutputStream = null;
        PrintWriter logFileWriter = null;
        PrintStream outFileWriter = null;
        File logFile = null;
        logTitle = getLogFileToAppendStdErrAndStdOut().getName();
        logFile = getLogFileToAppendStdErrAndStdOut();
        try {

            if (rollbackInfo != null && (logFile.exists())) {

                // The file is opened in append mode, so the existing log stays intact.
                fileOutputStream = new FileOutputStream(logFile, true);
                logFileWriter = new PrintWriter(fileOutputStream, true);
                outFileWriter = new PrintStream(fileOutputStream, true);

                outFileWriter.println(rollbackInfo.get("errorLogInfo").toString());
                outFileWriter.println(System.getProperty("line.separator"));

                outFileWriter.println(rollbackInfo.get("actionName").toString());
                outFileWriter.println(rollbackInfo.get("actionDescription").toString());
                outFileWriter.println(System.getProperty("line.separator"));

                outFileWriter.println(rollbackInfo.get("errorDetails").toString());
                outFileWriter.println(System.getProperty("line.separator"));

                if (rollbackInfo.get("errorDescription") != null) {
                    outFileWriter.println(rollbackInfo.get("errorDescription").toString());
                }
            }
        } catch (IOException e) {
            System.err.println("Rollback : Unable to create and update the rollback log file.");
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    fileOutputStream = null;
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            if (outFileWriter != null) {
                outFileWriter.flush();
                outFileWriter.close();
                outFileWriter = null;
            }
            if (logFileWriter != null) {
                logFileWriter.flush();
                logFileWriter.close();
                logFileWriter = null;
            }
        }
    }

    /**
     * Copies the rolled-back flag into the given properties only when it is true; a false value
     * leaves them untouched.
     */
    public void updateMergeModuleRbStatus(Properties vars) {
        if ("true".equalsIgnoreCase(mergeModuleRolledBack)) {
            vars.setProperty("IA_isMergeModule_RolledBack", "true");
        }
    }

    public String getIsMergeModuleRolledback() {
        return mergeModuleRolledBack;
    }

    /**
     * Looks up the parent's receiver if needed and sends the text with a leading space; remote
     * failures are printed, not thrown.
     */
    private void sendProgressMessageToParent(String clear) {
        try {
            setServer();
            if (messageReceiver != null) {
                String messageTxt = " " + clear;
                messageReceiver.receiveMessage(messageTxt);
            }
        } catch (RemoteException exception) {
            System.err.println("RemoteException : While sending clear message from sub-installer to parent-installer");
            exception.printStackTrace();
        }
    }

    /**
     * Prefers the destination name; a null destination sends the action name instead, each with a
     * leading space.
     */
    private void sendMessageToParent(String actionName, String destinationName) {
        try {
            setServer();
            if (messageReceiver != null) {
                String messageTxt = null;
                if (destinationName != null) {
                    messageTxt = " " + destinationName;
                } else {
                    messageTxt = " " + actionName;
                }
                messageReceiver.receiveMessage(messageTxt);
            }
        } catch (RemoteException exception) {
            System.err.println("RemoteException : While sending message from sub-installer to parent-installer");
            exception.printStackTrace();
        }
    }

    public boolean isUninstallWasStarted() {
        return uninstallWasStarted;
    }

    /**
     * Like setInstallWasStarted, it initializes the log and re-reads the mode settings first. The
     * log file is recorded for removal only outside mode 4 and when the uninstaller is not set to
     * remove everything; the folder is created first, and the log file name is fixed through
     * getLogFile.
     */
    public void setUninstallWasStarted(boolean uninstallWasStarted) {
        if (!logInitialized) {
            initLog();
        }

        configureForMode();
        this.uninstallWasStarted = uninstallWasStarted;

        if (shouldProduceLog && shouldUninstall && uninstallWasStarted && !installer.getUninstallsAll() && InstallerModeController.getProcessingMode() != 4) {
            createLogDir();
            UninstallRecorder.getInstance().addRecord(
                    new CreatedFileRecord(installer.getUninstaller().getInstallComponent(), getLogFile(false).getAbsolutePath(), true, true, true));
        }
    }

    public String getLogName() {
        return logName;
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    public String getModeLabel() {
        return modeLabel;
    }

    public void setModeLabel(String modeLabel) {
        this.modeLabel = modeLabel;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getLogDetailLabel() {
        return logDetailLabel;
    }

    public void setLogDetailLabel(String logDetailLabel) {
        this.logDetailLabel = logDetailLabel;
    }

    public String getStartTimeLabel() {
        return startTimeLabel;
    }

    public void setStartTimeLabel(String startTimeLabel) {
        this.startTimeLabel = startTimeLabel;
    }

    public String getEndTimeLabel() {
        return endTimeLabel;
    }

    public void setEndTimeLabel(String endTimeLabel) {
        this.endTimeLabel = endTimeLabel;
    }

    /**
     * Fills #FEATURES# in the message with the substituted feature list, in which Application and
     * Help are replaced by their localized bundle names.
     */
    private String formatFeatureMessage(String message, String featureList) {
        IAStatement statement = new IAStatement(message);
        statement.setVariable("#FEATURES#", localizeFeatureList(variableFacade.substitute(featureList)));
        return statement.toString();
    }

    public String getRootNodeXML() {
        return rootNodeXml;
    }

    public void setRootNodeXML(String rootNodeXML) {
        this.rootNodeXml = rootNodeXML;
    }

    public String getSummaryXML() {
        return summaryXml;
    }

    public void setSummaryXML(String summaryXml) {
        this.summaryXml = summaryXml;
    }

    public String getDurationXML() {
        return durationXml;
    }

    public void setDurationXML(String durationXML) {
        this.durationXml = durationXML;
    }

    public String getLogDetailsXML() {
        return logDetailsXml;
    }

    public void setLogDetailsXML(String logDetailsXML) {
        this.logDetailsXml = logDetailsXML;
    }

    /**
     * Returns the folder with variables substituted, while the stored field keeps the raw form.
     */
    public String getLogPath() {
        return variableFacade.substitute(logPath);
    }

    /**
     * On Windows and Mac OS X a null or empty path is ignored, keeping the old one, and any other
     * path is normalized; elsewhere any value, null included, is stored as given.
     */
    public void setLogPath(String logPath) {
        if (ZGUtil.WIN32 || ZGUtil.MACOSX) {
            if (logPath == null || logPath.isEmpty()) {
                return;
            }
            this.logPath = normalizePath(logPath);
        } else {
            this.logPath = logPath;
        }
    }

    /**
     * Removes trailing whitespace from each path segment and drops empty segments and a trailing
     * separator. On Windows the leading run of separators is kept, so UNC paths survive; elsewhere
     * the leading separator is dropped. For example, C:\Program Files \App\ becomes C:\Program
     * Files\App.
     */
    private String normalizePath(String path) {
        StringBuilder normalized = new StringBuilder();

        // Take care of UNC path
        if (ZGUtil.WIN32) {
            for (int i = 0; i < path.length(); i++) {
                String indexString = String.valueOf(path.charAt(i));

                if (indexString.equals(File.separator)) {
                    normalized.append(indexString);
                } else {
                    break;
                }
            }
        }

        StringTokenizer tokenizer = new StringTokenizer(path, File.separator);

        int counter = 0;
        int token = tokenizer.countTokens();

        while (tokenizer.hasMoreTokens()) {
            String tObj = tokenizer.nextToken();
            tObj = tObj.replaceFirst("\\s+$", "");
            normalized.append(tObj);

            if (++counter < token) {
                normalized.append(File.separator);
            }

        }

        return normalized.toString();
    }

    public boolean isRespectiveLogEnabled() {
        return respectiveLogEnabled;
    }

    public void setRespectiveLogEnabled(boolean respectiveLogEnabled) {
        this.respectiveLogEnabled = respectiveLogEnabled;
    }

    public File getTempInstallLogFile() {
        return detailsFile;
    }

    /**
     * Maps an $INSTALL_SUCCESS$ value to the severity rank, ignoring case; unknown values count as
     * success, rank 1.
     */
    private void applyInstallStatusLevel(String diff) {
        if (diff.equalsIgnoreCase("FATAL_ERROR")) {
            installStatusLevel = 10;
        } else if (diff.equalsIgnoreCase("NONFATAL_ERROR")) {
            installStatusLevel = 7;
        } else if (diff.equalsIgnoreCase("WARNING")) {
            installStatusLevel = 3;
        } else {
            installStatusLevel = 1;
        }
    }

    /**
     * Trims each comma-separated name and joins the names with a comma and a space, and an empty
     * list yields an empty string. For Application, help, Docs the result is the application
     * bundle name, the help bundle name and Docs.
     */
    private String localizeFeatureList(String featureList) {
        StringBuffer features = new StringBuffer();
        StringTokenizer tokens = new StringTokenizer(featureList, ",");
        int tCount = tokens.countTokens();
        int counter = 0;
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken().trim();
            counter++;

            if ("Application".equalsIgnoreCase(token)) {
                features.append(IAResourceBundle.getValue("InstallBundle.application.bundleName"));
            } else if ("Help".equalsIgnoreCase(token)) {
                features.append(IAResourceBundle.getValue("InstallBundle.help.bundleName"));
            } else {
                features.append(token);
            }

            if (counter != tCount) {
                features.append(", ");
            }
        }
        return features.toString();
    }

    /**
     * Reads the port from IA_MergeModule_RMIServer_Port when none is cached, and only prints a
     * message when the value is empty or equals that variable's own name. The registry, and the
     * receiver bound as rmiServer, are looked up once and kept in static fields; a bad port or a
     * failed lookup is printed and leaves the receiver null.
     */
    public static void setServer() {
        if (rmiPort == null || rmiPort.equalsIgnoreCase("")) {
            rmiPort = (String) VariableFacade.getInstance().getVariable("IA_MergeModule_RMIServer_Port");
        }

        if (rmiPort != null && !rmiPort.equalsIgnoreCase("") && !rmiPort.equalsIgnoreCase("IA_MergeModule_RMIServer_Port")) {
            try {
                if (rmiRegistry == null) {
                    rmiRegistry = LocateRegistry.getRegistry(rmiHost, Integer.parseInt(rmiPort));
                }
                if (messageReceiver == null) {
                    messageReceiver = (MessageReceiverRmi) rmiRegistry.lookup("rmiServer");
                }
            } catch (NumberFormatException e) {
                System.err.println("RemoteException : While sending message from sub-installer to parent-installer");
                e.printStackTrace();
            } catch (RemoteException e) {
                System.err.println("RemoteException : While sending message from sub-installer to parent-installer");
                e.printStackTrace();
            } catch (NotBoundException e) {
                System.err.println("NotBoundException : While sending message from sub-installer to parent-installer");
                e.printStackTrace();
            }
        } else {
            System.err.println("RMI server port not found");
        }
    }

    /**
     * Rebuilds the arguments with each -D definition passed through the variable manager's
     * configuration, and copies other arguments as they are. Each argument is first trimmed in
     * place in the source array. If a -D argument cannot be parsed, its text after -D is kept
     * unchanged, so -Dx=1 stays -Dx=1. A null array is returned as null.
     */
    public String[] getCommandArgsWithVariables() {
        String[] args = InstallerModeController.getCommandLineArgs();
        if (args == null) {
            return (args);
        }
        String[] newCommandArgs = new String[args.length];

        String newValue = "";
        for (int i = 0; i < args.length; i++) {
            args[i] = args[i].trim();
            if (args[i].startsWith(dVariablePrefix)) {
                try {
                    DVariable var = new DVariable(args[i]);
                    String variable = var.getProperty();
                    String value = var.getValue();
                    newValue = VariableManager.getInstance().getDVariableWithConfigApplied(variable, value);
                } catch (Throwable t) {
                    newValue = args[i].substring(dVariablePrefix.length());
                }
                newCommandArgs[i] = dVariablePrefix + newValue;
            } else {
                newCommandArgs[i] = args[i];
            }
        }
        return (newCommandArgs);
    }
}
