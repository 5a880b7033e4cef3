package com.zerog.ia.installer;

import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.rules.operators.RuleEvaluationUtility;
import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.util.DebugOutputConfig;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.xml.parser.ParseException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Pattern;
import unnamed.ConsoleLog;
import unnamed.FeatureSelector;
import unnamed.FileVariable;
import unnamed.InstallerFile;
import unnamed.InstallerLoader;
import unnamed.InstallerMode;
import unnamed.MessageDialog;
import unnamed.NumberVariable;
import unnamed.OptionVariable;
import unnamed.PathVariable;
import unnamed.SplashScreen;
import unnamed.StreamCopier;
import unnamed.XMLElement;
import unnamed.XMLFileReader;

public class LifeCycleManager
{
    private static Stack installerStack = new Stack<>();
    private Installer installer;
    private SplashScreen splashScreen = null;
    public boolean instanceAllowed;
    public static boolean includeTimestampInLogs;

    public static InstallerMetaData getInstallerData(InputStream stream)
    {
        InstallerMetaData currentInstaller = getInstaller();
        InstallerMetaData data = new InstallerMetaData();
        pushInstaller(data);
        VariableManager manager = new VariableManager();
        data.setVariableManager(manager);
        data.setBuildTimeVariableManager(new BuildTimeVariableManager());
        data.setMagicFolders(new Hashtable<>());
        Installer loadedInstaller = InstallerLoader.load(stream);
        data.setInstaller(loadedInstaller);
        manager.loadParentExternalResourcesToChildMergeModule(currentInstaller.getInstaller(), loadedInstaller);
        MagicFolder.setInitializePaths(data.getInstaller(), true);
        MagicFolder.initializeAllMagicFolderPaths();
        return popInstaller();
    }

    public static void pushInstaller(InstallerMetaData data)
    {
        installerStack.push(data);
    }

    public static InstallerMetaData popInstaller()
    {
        if (installerStack.empty()) {
            return null;
        }
        return (InstallerMetaData) installerStack.pop();
    }

    private String escapeBackslashes(String text)
    {
        if (ZGUtil.WIN32) {
            text = Pattern.compile("\\\\").matcher(text).replaceAll("\\\\\\\\u005c");
        }
        return text;
    }

    private void applyChosenFeatures()
    {
        Vector features = FeatureSelector.getChosenFeatures(installer);
        InstallSet chosenInstallSet = installer.getChosenInstallSet();
        chosenInstallSet.removeAllFeatures();
        for (int i = 0; i < features.size(); i++) {
            InstallBundle bundle = (InstallBundle) features.get(i);
            chosenInstallSet.addFeature(bundle);
            bundle.addInstallParent(chosenInstallSet);
        }
        installer.setSetToInstall(chosenInstallSet);
        chosenInstallSet.setInstaller(installer);
        installer.setDefaultInstallSet(chosenInstallSet);
        installer.addInstallSetInfoToVariables(chosenInstallSet);
        if (features != null) {
            Enumeration enumeration = features.elements();
            String shortNames = "";
            String featureNames = "";
            while (enumeration.hasMoreElements()) {
                InstallBundle bundle = (InstallBundle) enumeration.nextElement();
                shortNames = shortNames + bundle.getShortName();
                featureNames = featureNames + bundle.getFeatureName();
                if (enumeration.hasMoreElements()) {
                    shortNames = shortNames + ", ";
                    featureNames = featureNames + ", ";
                }
                if (chosenInstallSet != null
                        && (bundle.getInstallParents() == null || bundle.getInstallParentsVector().isEmpty())) {
                    bundle.addInstallParent(chosenInstallSet);
                }
            }
            VariableManager.getInstance().setVariable("CHOSEN_INSTALL_FEATURE_LIST", shortNames);
            VariableManager.getInstance().setVariable("CHOSEN_INSTALL_FEATURE_LIST_LONG", featureNames);
        } else {
            VariableManager.getInstance().setVariable("CHOSEN_INSTALL_FEATURE_LIST", "");
            VariableManager.getInstance().setVariable("CHOSEN_INSTALL_FEATURE_LIST_LONG", "");
        }
    }

    // Searches the visual children, descending into action groups, for the first panel action.
    private static InstallPiece findFirstPanelAction(InstallPiece piece, boolean searchEnabled)
    {
        if (searchEnabled) {
            Enumeration visualChildren = piece.getVisualChildren();
            if (visualChildren != null) {
                while (visualChildren.hasMoreElements()) {
                    InstallPiece child = (InstallPiece) visualChildren.nextElement();
                    if (child instanceof ActionGroup) {
                        InstallPiece found = findFirstPanelAction(child, searchEnabled);
                        if (found != null) {
                            return found;
                        }
                        continue;
                    }
                    if (child instanceof InstallPanelAction) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    public static boolean copyStream(InputStream input, OutputStream output)
    {
        try {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }
            input.close();
            output.close();
            return true;
        } catch (IOException e) {
            System.err.println("Error occured while copying signed jars to temp destination");
            e.printStackTrace();
            return false;
        }
    }

    private void copyFile(String sourcePath, String targetPath)
    {
        try {
            File source = new File(sourcePath);
            File target = new File(targetPath);
            InputStream input = new FileInputStream(source);
            OutputStream output = new FileOutputStream(target);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }
            input.close();
            output.close();
        } catch (FileNotFoundException e) {
            System.err.println(e.getMessage() + " in the specified directory.");
        } catch (IOException e) {
            System.err.println(e.getMessage());
        }
    }

    // Appends the captured stderr and stdout files to the install log, as XML elements or plain text.
    private String[] appendStdErrAndStdOutToLog(boolean appendRequested, boolean outputCaptured)
    {
        IAStatusLog instance = IAStatusLog.getInstance();
        String[] outputPaths = null;
        if (DebugOutputConfig.stdErrFile() != null && DebugOutputConfig.stdOutFile() != null) {
            outputPaths = new String[]{DebugOutputConfig.stdErrFile().getAbsolutePath(),
                    DebugOutputConfig.stdOutFile().getAbsolutePath()};
        }
        if (IAStatusLog.shouldProduceLog && IAStatusLog.conditionalLog) {
            InstallerFile logFileToAppendStdErrAndStdOut = instance.getLogFileToAppendStdErrAndStdOut();
            PrintWriter writer = null;
            PrintStream printStream = null;
            FileInputStream errInput = null;
            FileInputStream outInput = null;
            try {
                if (appendRequested && outputCaptured) {
                    if (instance.isLogFormatXML()) {
                        XMLElement logRoot = new XMLFileReader(logFileToAppendStdErrAndStdOut).readRoot();
                        if (DebugOutputConfig.errFile != null) {
                            if (getInstaller() != null && getInstaller().getInstaller() != null
                                    && getInstaller().getInstaller().getDateFormatChange()) {
                                String content = FileUtil.readFileToString(dateFormatConsole().getAbsolutePath());
                                XMLElement entry = new XMLElement("STDERR");
                                entry.setText(content);
                                entry.markAsCData();
                                logRoot.addChild(entry);
                            } else {
                                String content = FileUtil.readFileToString(DebugOutputConfig.errFile.getAbsolutePath());
                                XMLElement entry = new XMLElement("STDERR");
                                entry.setText(content);
                                entry.markAsCData();
                                logRoot.addChild(entry);
                            }
                        }
                        if (DebugOutputConfig.outFile != null) {
                            String content = FileUtil.readFileToString(DebugOutputConfig.outFile.getAbsolutePath());
                            XMLElement entry = new XMLElement("STDOUT");
                            entry.setText(content);
                            entry.markAsCData();
                            logRoot.addChild(entry);
                        }
                        if (logFileToAppendStdErrAndStdOut.exists()) {
                            logFileToAppendStdErrAndStdOut.delete();
                        }
                        instance.printXMLLog(logRoot, new FileOutputStream(logFileToAppendStdErrAndStdOut),
                                logFileToAppendStdErrAndStdOut);
                    } else {
                        FileOutputStream logOutput = new FileOutputStream(logFileToAppendStdErrAndStdOut, true);
                        writer = new PrintWriter(logOutput);
                        printStream = new PrintStream(logOutput);
                        if (DebugOutputConfig.errFile != null) {
                            printStream.println("====================STDERR ENTRIES==================");
                            printStream.println();
                            if (getInstaller() != null && getInstaller().getInstaller() != null
                                    && getInstaller().getInstaller().getDateFormatChange()) {
                                errInput = new FileInputStream(dateFormatConsole());
                                StreamCopier.copy(errInput, logOutput, true, false);
                            } else {
                                errInput = new FileInputStream(DebugOutputConfig.errFile);
                                StreamCopier.copy(errInput, logOutput, true, false);
                            }
                        }
                        if (DebugOutputConfig.outFile != null) {
                            printStream.println("====================STDOUT ENTRIES==================");
                            printStream.println();
                            outInput = new FileInputStream(DebugOutputConfig.outFile);
                            StreamCopier.copy(outInput, logOutput, true, false);
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return outputPaths;
            } catch (IOException e) {
                e.printStackTrace();
                return outputPaths;
            } catch (ParseException e) {
                e.printStackTrace();
                return outputPaths;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return outputPaths;
            } finally {
                try {
                    if (errInput != null) {
                        errInput.close();
                    }
                    if (outInput != null) {
                        outInput.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (printStream != null) {
                    printStream.flush();
                    printStream.close();
                }
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }
            }
            return outputPaths;
        }
        return outputPaths;
    }

    private String[] readRemovablesList()
    {
        String[] paths = null;
        File file = new File(ZGUtil.getUninstallerLocation() + File.separator + "removablesList.txt");
        file.getAbsolutePath();
        if (file.exists() && file.isFile() && file.canRead()) {
            try {
                paths = FileUtil.readFileContentsToStringArray(file);
            } catch (IOException e) {
                System.err.println("I/O error occured reading additinal paths list");
                e.printStackTrace();
            }
            return paths;
        }
        return paths;
    }

    // Appends the installer's additional files to the uninstaller's removables list, skipping entries already listed.
    private void writeAdditionalFilesToRemovablesList()
    {
        if (installer == null) {
            return;
        }
        Vector additionalFileList = installer.getAdditionalFileList();
        BufferedWriter writer = null;
        if (null != additionalFileList && additionalFileList.size() > 0) {
            try {
                if (installer.getUninstaller() == null) {
                    return;
                }
                File file = new File(ZGUtil.getUninstallerLocation() + File.separator + "removablesList.txt");
                writer = new BufferedWriter(new FileWriter(file, true));
                for (int i = 0; i < additionalFileList.size(); i++) {
                    if (!isListedInFile(additionalFileList.get(i).toString(), file)) {
                        writer.write(additionalFileList.get(i).toString());
                        writer.newLine();
                    }
                }
                writer.flush();
            } catch (IOException e) {
                System.err.println("I/O error occured writing additional files list ");
                e.printStackTrace();
            } finally {
                try {
                    if (writer != null) {
                        writer.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean isListedInFile(String entry, File file)
    {
        try {
            String[] lines = FileUtil.readFileContentsToStringArray(file);
            if (null != lines && lines.length > 0) {
                for (int i = 0; i < lines.length; i++) {
                    if (entry.equals(lines[i])) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void assignDefaultRuleExpressions(Vector pieces)
    {
        if (pieces != null && pieces.size() > 0) {
            Enumeration enumeration = pieces.elements();
            if (enumeration == null) {
                return;
            }
            while (enumeration.hasMoreElements()) {
                Object element = enumeration.nextElement();
                if (element instanceof InstallPiece) {
                    InstallPiece piece = (InstallPiece) element;
                    assignDefaultRuleExpression(piece);
                    assignDefaultRuleExpressions(piece.getVisualChildrenVector());
                }
            }
            return;
        }
    }

    private void assignDefaultRuleExpression(InstallPiece piece)
    {
        String ruleExpression = piece.getRuleExpression();
        if (ruleExpression == null || ruleExpression.trim().equals("")) {
            Vector rulesVector = piece.getRulesVector();
            if (rulesVector != null && rulesVector.size() > 0) {
                RuleEvaluationUtility.assignDefaultRuleExpressionForPiece(piece, rulesVector);
            }
        }
    }

    public static boolean isUninstallMergeModule()
    {
        return InstallerMode.isUninstall()
                && "true".equals(VariableFacade.getInstance().substitute("$INSTALLER_MERGE_MODULE$"));
    }

    // Removes the temporary marker file from the root of the install directory's drive.
    private static void deleteTempFile()
    {
        if (ZGUtil.WIN32) {
            String driveLetter = "";
            String installDir = VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$");
            if (installDir != null && !installDir.equals("")) {
                driveLetter = installDir.substring(0, 1).toUpperCase();
            }
            File file = new File(driveLetter + ":\\ia_a1d3f5c9c4d1_temp");
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void checkInstanceSupport(boolean isSuccess)
    {
        OptionVariable optionVariable = (OptionVariable) VariableManager.getInstance().getVariable("IA_INSTANCE_MANAGEMENT_OPTION");
        optionVariable.setModifiable(true);
        VariableManager.getInstance().setVariable("IA_INSTANCE_MANAGEMENT_OPTION", "NEW");
        optionVariable.setModifiable(false);
        PathVariable modifyPathVariable = (PathVariable) VariableManager.getInstance().getVariable("IA_INSTANCE_MODIFY_PATH");
        modifyPathVariable.setModifiable(true);
        VariableManager.getInstance().setVariable("IA_INSTANCE_MODIFY_PATH", "");
        modifyPathVariable.setModifiable(false);
        NumberVariable instanceNumVariable = (NumberVariable) VariableManager.getInstance().getVariable("IA_INSTALL_INSTANCE_NUM");
        instanceNumVariable.setModifiable(true);
        VariableManager.getInstance().setVariable("IA_INSTALL_INSTANCE_NUM", "1");
        instanceNumVariable.setModifiable(false);
        if (installer.getInstanceDefinition().getInstanceType() == 3 && installer.getInstanceDefinition().getNumInstances() <= 0) {
            printErrorBlock(IAResourceBundle.getValue("Installer.instanceSupportError.message.title"),
                    IAResourceBundle.getValue("Installer.instanceSupportError.message.message"));
            showInstanceSupportError(IAResourceBundle.getValue("Installer.instanceSupportError.message.message"), 5000);
        }
        if (InstallerMode.isGuiMode()) {
            isSuccess = chooseInstanceGui();
        } else if (InstallerMode.getUiMode() == 3) {
            isSuccess = chooseInstanceConsole();
        } else if (InstallerMode.getUiMode() == 4) {
            isSuccess = chooseInstanceSilent();
            if (isSuccess && !InstallerMode.isUninstall() && !installer.getIsMergeModule()) {
                NumberVariable newInstanceNumVariable = (NumberVariable) VariableManager.getInstance().getVariable("IA_INSTALL_INSTANCE_NUM");
                newInstanceNumVariable.setModifiable(true);
                VariableManager.getInstance()
                        .setVariable("IA_INSTALL_INSTANCE_NUM",
                        Integer.valueOf(InstanceDetector.getInstance().getNumberOfInstancesAlreadyInstalledOnHost(installer)
                        + 1));
                newInstanceNumVariable.setModifiable(false);
            }
        }
        if (!isSuccess) {
            if (InstallerMode.getUiMode() == 4) {
                printErrorBlock(IAResourceBundle.getValue("Installer.instanceSupportError.message.title"),
                        IAResourceBundle.getValue("Installer.instanceSupportError.message.message"));
            }
            shutdown(5000, false);
        } else if (!applyChosenInstance()) {
            if (InstallerMode.getUiMode() == 4) {
                printErrorBlock(IAResourceBundle.getValue("Installer.instanceSupportError.message.title"),
                        IAResourceBundle.getValue("Installer.instanceSupportError.message.instanceerror"));
            }
            showInstanceSupportError(IAResourceBundle.getValue("Installer.instanceSupportError.message.instanceerror"), 5000);
        }
    }

    private void setUpgradeInstanceOption()
    {
        OptionVariable optionVariable = (OptionVariable) VariableManager.getInstance().getVariable("IA_INSTANCE_MANAGEMENT_OPTION");
        optionVariable.setModifiable(true);
        VariableManager.getInstance().setVariable("IA_INSTANCE_MANAGEMENT_OPTION", "UPGRADE");
        optionVariable.setModifiable(false);
    }

    private void resetInstanceOptionsToNew()
    {
        OptionVariable optionVariable = (OptionVariable) VariableManager.getInstance().getVariable("IA_INSTANCE_MANAGEMENT_OPTION");
        optionVariable.setModifiable(true);
        VariableManager.getInstance().setVariable("IA_INSTANCE_MANAGEMENT_OPTION", "NEW");
        optionVariable.setModifiable(false);
        NumberVariable instanceNumVariable = (NumberVariable) VariableManager.getInstance().getVariable("IA_INSTALL_INSTANCE_NUM");
        instanceNumVariable.setModifiable(true);
        VariableManager.getInstance().setVariable("IA_INSTALL_INSTANCE_NUM", "1");
        instanceNumVariable.setModifiable(false);
    }

    private void setResponseFilePath()
    {
        FileVariable responseFileVariable = (FileVariable) VariableManager.getInstance().getVariable("IA_RESPONSEFILE_PATH");
        if (responseFileVariable != null) {
            responseFileVariable.setModifiable(true);
            VariableManager.getInstance().setVariable("IA_RESPONSEFILE_PATH", InstallerMode.getResponseFilePath());
            responseFileVariable.setModifiable(false);
        }
    }

    // Hides the splash screen while the upgrade run is initialized.
    private void initializeUpgradeRun()
    {
        if (splashScreen != null) {
            splashScreen.setVisible(false);
        }
        RunTimeUpgradeManager instance = RunTimeUpgradeManager.getInstance();
        instance.initializeUpgradeRun(installer);
        if (instance.isUpgradeinMaintMode()) {
            applyChosenInstance();
        }
        if (splashScreen != null) {
            splashScreen.setVisible(true);
        }
    }

    private static void setIncludeTimestampInLogs(boolean includeTimestampInLogs)
    {
        LifeCycleManager.includeTimestampInLogs = includeTimestampInLogs;
    }

    // On Windows versions 5.x, removes the batch file left behind by wmic calls.
    private void deleteWmicBatchFile()
    {
        String osName = System.getProperty("os.name").toLowerCase();
        String osVersion = System.getProperty("os.version").toLowerCase();
        if (osName.indexOf("windows") > -1 && osVersion.charAt(0) == '5') {
            InstallerFile batchFile = new InstallerFile(System.getProperty("user.dir") + "\\TempWmicBatchFile.bat");
            if (batchFile != null && batchFile.exists() && batchFile.isFile()) {
                batchFile.delete();
                ConsoleLog.debug("Deleted the wmic temporary batch file");
            }
        }
    }

    private void exitOnMissingProperties()
    {
        if (InstallerMode.isGuiMode()) {
            MessageDialog.create(IAResourceBundle.getValue("UFinal.FileMissingStr"),
                    IAResourceBundle.getValue("UFinal.installvariables.propertiesMissingStr")).show();
        } else {
            ConsoleLog.print(IAResourceBundle.getValue("UFinal.installvariables.propertiesMissingStr"));
        }
        System.exit(2010);
    }

    private void checkNewInstanceSupport(boolean isSuccess)
    {
        OptionVariable optionVariable = (OptionVariable) VariableManager.getInstance().getVariable("IA_INSTANCE_MANAGEMENT_OPTION");
        optionVariable.setModifiable(true);
        VariableManager.getInstance().setVariable("IA_INSTANCE_MANAGEMENT_OPTION", "NEW");
        optionVariable.setModifiable(false);
        PathVariable modifyPathVariable = (PathVariable) VariableManager.getInstance().getVariable("IA_INSTANCE_MODIFY_PATH");
        modifyPathVariable.setModifiable(true);
        VariableManager.getInstance().setVariable("IA_INSTANCE_MODIFY_PATH", "");
        modifyPathVariable.setModifiable(false);
        NumberVariable instanceNumVariable = (NumberVariable) VariableManager.getInstance().getVariable("IA_INSTALL_INSTANCE_NUM");
        instanceNumVariable.setModifiable(true);
        VariableManager.getInstance().setVariable("IA_INSTALL_INSTANCE_NUM", "1");
        instanceNumVariable.setModifiable(false);
        if (installer.getInstanceDefinition().getInstanceType() == 3 && installer.getInstanceDefinition().getNumInstances() <= 0) {
            printErrorBlock(IAResourceBundle.getValue("Installer.instanceSupportError.message.title"),
                    IAResourceBundle.getValue("Installer.instanceSupportError.message.message"));
            showInstanceSupportError(IAResourceBundle.getValue("Installer.instanceSupportError.message.message"), 5000);
        }
        if (InstallerMode.isGuiMode()) {
            instanceAllowed = checkNewInstanceGui();
        } else if (InstallerMode.getUiMode() == 3) {
            instanceAllowed = checkNewInstanceConsole();
        } else if (InstallerMode.getUiMode() == 4) {
            instanceAllowed = checkNewInstanceSilent();
        }
        if (!instanceAllowed) {
            if (InstallerMode.getUiMode() == 4) {
                printErrorBlock(IAResourceBundle.getValue("Installer.instanceSupportError.message.title"),
                        IAResourceBundle.getValue("Installer.instanceSupportError.message.message"));
            }
            shutdown(5000, false);
        }
    }
}
