package unnamed;
import com.zerog.common.java.io.InputStreamUtil;
import com.zerog.ia.designer.build.ApplianceBuildConfiguration;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.build.BuildTarget;
import com.zerog.ia.installer.BuildServices;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.CopyDirectory;
import com.zerog.ia.installer.actions.CopyFile;
import com.zerog.ia.installer.actions.Subinstaller;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.script.NameManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import gjc.v6.Main;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.regexp.RE;

public class BuildInstaller implements BuildServices, BuildProgressSource, BuildConstants, BuildStatusProvider, InstallerBuilder {

    private static String buildOutputDir;
    private static final String fileSeparator;
    private static boolean batchMode;
    private Installer installer;
    private Installer originalInstaller;
    private BuildSettings buildSettings;
    private BuildConfiguration buildConfiguration;
    private BuildConfiguration altBuildConfiguration;
    private ApplianceBuildConfiguration applianceConfiguration;
    private final int instanceId;
    private Boolean built;
    private Boolean buildSucceeded2;
    private Integer activeCount;
    private Vector errors = new Vector();
    private boolean autoAdvance = false;
    private boolean debugMode = false;
    private BuildFile projectFile;
    private BuildFile buildDir;
    private BuildFile buildDir2;
    private BuildFile appletDir;
    private BuildFile splashFile;
    private static File consoleProjectFile;
    private BuildTargetRegistry actionProvider;

    private void generateWebPage(BuildFile destFile) throws IOException {
        Properties env = new TemplateProperties();
        String webFilesBase = buildDir2.getPath() + ZGUtil.FILE_SEPARATOR_AS_STRING;
        String appletDirPath = appletDir.getPath() + ZGUtil.FILE_SEPARATOR_AS_STRING;
        String boolTrue = new Boolean(true).toString();
        String boolFalse = new Boolean(false).toString();
        env.put("zghtml.bool.true", boolTrue);
        env.put("zghtml.bool.false", boolFalse);
        env.put("zghtml.datetime", DateFormat.getDateInstance().format(new Date()));
        env.put("zghtml.splashscreen.path", splashFile.getRelativePath(webFilesBase).replace('\\', '/'));
        env.put("zghtml.splashscreen.height", Integer.toString(installer.getSplashHeight()));
        env.put("zghtml.splashscreen.width", Integer.toString(installer.getSplashWidth()));
        env.put("zghtml.prodname", installer.getInstallerInfoData().getProductName());
        env.put("zghtml.installername", installer.getInstallerInfoData().getInstallerName());
        Hashtable targetToStringMap = new Hashtable();
        targetToStringMap.put(BuildTarget.WINDOWS_BUILD_PLATFORM, "win32");
        targetToStringMap.put(BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM, "win32");
        targetToStringMap.put(BuildTarget.MAC_BUILD_PLATFORM, "macosx");
        targetToStringMap.put(BuildTarget.AIX_BUILD_PLATFORM, "aix");
        targetToStringMap.put(BuildTarget.UNIX_ALL_BUILD_PLATFORM, "named_unix");
        targetToStringMap.put(BuildTarget.SOLARIS_BUILD_PLATFORM, "solaris");
        targetToStringMap.put(BuildTarget.LINUX_BUILD_PLATFORM, "linux");
        targetToStringMap.put(BuildTarget.HPUX_BUILD_PLATFORM, "hpux");
        targetToStringMap.put(BuildTarget.GENERIC_UNIX_BUILD_PLATFORM, "unix");
        targetToStringMap.put(BuildTarget.PURE_JAVA_BUILD_PLATFORM, "other");
        int numberVM = 0;
        int numberNoVM = 0;
        List listOfSubInstallers = this.actionProvider.getNonBaseTargets();
        for (BuildTargetInfo bt : (List<BuildTargetInfo>) listOfSubInstallers) {
            if (bt.getBuildTarget().getPlatformType() != BuildTarget.PURE_JAVA_BUILD_PLATFORM) {
                if (bt.getBuildTarget().getBuildWithVM()) {
                    numberVM++;
                }
                if (bt.getBuildTarget().getBuildNoVM()) {
                    numberNoVM++;
                }
                if (bt.getOutputName() != null && bt.getBuildTarget().getPlatformType() == BuildTarget.UNIX_ALL_BUILD_PLATFORM) {
                    env.put("zghtml.named_unix.name", bt.getOutputName());
                }
            }
            addInstallerEntries((String) targetToStringMap.get(bt.getBuildTarget().getPlatformType()),
                    bt.getBuildTarget().getBuildWithVM(),
                    bt.getBuildTarget().getBuildNoVM(),
                    bt.getWebVmTargetFile(),
                    bt.getWebOutputFile(),
                    bt.getOutputName(), env);
        }
        boolean otherNovmExists = false;
        for (BuildTargetInfo bt : (List<BuildTargetInfo>) listOfSubInstallers) {
            if (bt.getBuildTarget().getPlatformType() == BuildTarget.PURE_JAVA_BUILD_PLATFORM) {
                if (bt.getBuildTarget().getBuildNoVM()) {
                    otherNovmExists = true;
                    env.put("zghtml.installername.other", bt.getWebOutputFile().getName());
                    env.put("zghtml.other.novm.path", bt.getWebOutputFile().getRelativePath(webFilesBase).replace('\\', '/'));
                    env.put("zghtml.applet.other.novm.path", bt.getWebOutputFile().getRelativePath(webFilesBase).replace('\\', '/'));
                    env.put("zghtml.other.novm.size", Long.toString(bt.getWebOutputFile().length()));
                    env.put("zghtml.other.novm.size.readable", bt.getWebOutputFile().getReadableLength());
                }
            }
        }
        env.put("zghtml.bool.other.vm", boolFalse);
        env.put("zghtml.bool.other.novm", new Boolean(otherNovmExists).toString());
        env.put("zghtml.bool.any.vm", new Boolean(numberVM > 0).toString());
        env.put("zghtml.bool.any.novm", new Boolean(numberNoVM > 0).toString());
        int numberBuildTargets = this.actionProvider.countBuildTargets();
        env.put("zghtml.applet.numberplatforms", new Integer(numberBuildTargets).toString());
        String webInstallTemplateFileName = "install.en.htm";
        if (buildConfiguration.getBuildDistribution().getWebPageLanguage().equals("en")) {
            webInstallTemplateFileName = "install.en.htm";
        }
        if (buildConfiguration.getBuildDistribution().getWebPageLanguage().equals("de")) {
            webInstallTemplateFileName = "install.de.htm";
        }
        if (buildConfiguration.getBuildDistribution().getWebPageLanguage().equals("fr")) {
            webInstallTemplateFileName = "install.fr.htm";
        }
        if (buildConfiguration.getBuildDistribution().getWebPageLanguage().equals("ja")) {
            webInstallTemplateFileName = "install.ja.htm";
        }
        BuildFile src = new BuildFile(ZGUtil.getResourceDirectory() + ZGUtil.FILE_SEPARATOR_AS_STRING + "web" + ZGUtil.FILE_SEPARATOR_AS_STRING + webInstallTemplateFileName);
        BuildFile dest = new BuildFile(webFilesBase + "install.htm");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(src));
            out = new FileOutputStream(dest);
        } catch (FileNotFoundException e) {
            Exception e2 = new FileNotFoundException("The following file was not found: " + e.toString());
            e2.fillInStackTrace();
            errors.addElement(e2);
        }
        byte[] buff = new byte[1024];
        int buffPos = 0;
        int bytesRead = 0;
        boolean endOfFile = false;
        // copies the template while substituting the zghtml.* properties
        TemplateFilterInputStream hack = new TemplateFilterInputStream(in, env);
        try {
            while (endOfFile == false) {
                boolean currentBuffIsFull = false;
                while (currentBuffIsFull == false && endOfFile == false) {
                    bytesRead = hack.read(buff, buffPos, buff.length - buffPos);
                    if (bytesRead == -1) {
                        endOfFile = true;
                    } else {
                        buffPos += bytesRead;
                    }
                    if (buffPos == buff.length) {
                        currentBuffIsFull = true;
                    }
                }
                out.write(buff, 0, buffPos);
                bytesRead = 0;
                buffPos = 0;
            }
            in.close();
            out.flush();
            out.close();
        } catch (IOException e) {
            Exception e2 = new IOException("An I/O exception has occured: " + e.toString());
            e2.fillInStackTrace();
            errors.addElement(e2);
            logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.htmlGenFailed"));
        }
        if (ZGUtil.MACOS) {
            BuildFile.setMacFileTypeAndCreator(dest, "TEXT ", "udog");
        }
        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.finishBuildingWebApplet"));
    }

    public static void compileProject(Object parent, File iapFile, boolean showMessages) throws IOException {
        boolean promptUser = showMessages && (parent != null);
        try {
            Class.forName("gjc.v6.Main");
        } catch (Throwable t) {
            System.err.println("Compiler is not present, aborting build.");
            if (showMessages && !ZGUtil.isDesignerConsoleMode()) {
                new BuildErrorDialog((Frame) parent, IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaBuilder"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.compilerNotFoundFailure")).setVisible(true);
            } else {
                System.err.println("The build failed because gjc was not present.");
            }
            try {
                ((BuildThread) Thread.currentThread()).abortBuild();
            } catch (ClassCastException cce) {
            }
            t.printStackTrace();
        }
        Installer installer = null;
        String iapFileName = BuildFile.getFileName(iapFile);
        BuildFile javaFile = null;
        if (!iapFileName.endsWith(".java")) {
            javaFile = new BuildFile(iapFile.getParent() + fileSeparator + NameManager.munge(iapFileName.substring(0, iapFileName.length() - 4)) + ".java");
        } else {
            javaFile = new BuildFile(iapFile);
        }
        String[] sourceFiles = new String[]{javaFile.getPath()};
        try {
            Main.main(sourceFiles);
        } catch (Throwable th) {
            System.err.println("COMPILER ERROR: Exception during project compilation: " + th.getMessage());
            th.printStackTrace();
            if (promptUser && !ZGUtil.isDesignerConsoleMode()) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.installScriptErrorStatement"));
                statement.setVariable("#BACKUP_PROJECT_ENDING#", "Backup.iap");
                new BuildErrorDialog((Frame) parent, IAResourceBundle.getValue("Designer.Build.BuildInstaller.iaBuilder"), IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure"), statement.toString()).setVisible(true);
            } else {
                System.err.println("The build (or save) failed due to errors in the script.\nPlease report this to InstallAnywhere Technical Support");
            }
            try {
                ((BuildThread) Thread.currentThread()).abortBuild();
            } catch (ClassCastException cce) {
            }
        }
        javaFile.delete();
    }

    private static boolean isIapProject(File newProjectFile) {
        return newProjectFile.getPath().toLowerCase().endsWith(".iap");
    }

    private static boolean isIamZipProject(File newProjectFile) {
        return newProjectFile.getPath().toLowerCase().endsWith(".iam.zip");
    }

    private static boolean isIapXmlProject(File newProjectFile) {
        return newProjectFile.getPath().toLowerCase().endsWith(".iap_xml");
    }

    private static boolean isIatProject(File newProjectFile) {
        return newProjectFile.getPath().toLowerCase().endsWith(".iat");
    }

    public static byte[] readProjectBytes(File newProjectFile) throws Exception {
        byte[] returnBytes = null;
        if (isIapProject(newProjectFile)) {
            FileInputStream in = new FileInputStream(newProjectFile);
            returnBytes = InputStreamUtil.getAllBytesFromStream(in);
            in.close();
            in = null;
        } else {
            throw new Exception();
        }
        return returnBytes;
    }

    private static boolean isValidProjectFile(File newProjectFile) {
        boolean result = isIapProject(newProjectFile) || isIapXmlProject(newProjectFile) || isIamZipProject(newProjectFile) || isIatProject(newProjectFile);
        if (result == false) {
            System.err.println("BuildInstaller: requested file is not an InstallAnywhere project file: ");
            System.err.println("    - " + newProjectFile);
        }
        return result;
    }

    public static File prepareBuildCopy(File newProjectFile) throws IOException, BuildException {
        if (ZGUtil.isDesignerConsoleMode()) {
            if (!isIamZipProject(newProjectFile) && !ZGUtil.isRunningProjAutoAPI()) {
                consoleProjectFile = newProjectFile;
                File destinationFolder = getProjectDirectory();
                if (destinationFolder == null || (destinationFolder.exists() == false)) {
                    destinationFolder = newProjectFile.getParentFile();
                }
                String ending = getProjectExtension(newProjectFile);
                File target = new File(destinationFolder, newProjectFile.getName().substring(0, newProjectFile.getName().lastIndexOf(ending)) + "Build" + ending);
                CopyFile.copyFile(newProjectFile, target);
                File newLocaleDir = new File(newProjectFile.getParent(), newProjectFile.getName().substring(0, newProjectFile.getName().lastIndexOf(ending)) + "locales");
                File buildLocaleDir = new File(destinationFolder, newProjectFile.getName().substring(0, newProjectFile.getName().lastIndexOf(ending)) + "Buildlocales");
                if (newLocaleDir.exists()) {
                    CopyDirectory.copyDirectory(newLocaleDir, buildLocaleDir);
                }
                File buildFile = new File(destinationFolder, newProjectFile.getName().substring(0, newProjectFile.getName().lastIndexOf(ending)) + "Build" + ending);
                System.err.println("Copying " + buildFile.getPath() + ". Using copy for build.");
                System.err.println("Original project unchanged");
                return buildFile;
            }
        }
        return newProjectFile;
    }

    private static String getProjectExtension(File newProjectFile) {
        String ending = null;
        if (isIapProject(newProjectFile)) {
            ending = ".iap";
        } else if (isIapXmlProject(newProjectFile)) {
            ending = ".iap_xml";
        } else {
            System.err.println("The requested project is not a legacy or XML-formatted project!");
            Thread.dumpStack();
            ending = ".iap";
        }
        return ending;
    }

    public static boolean isSecurityFacadeJarName(String jarName) {
        if (jarName.endsWith("_zg_ia_sf.jar")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSecurityFacadeJar(File file) {
        return isSecurityFacadeJarName(file.getName());
    }

    public static boolean isCustomLocaleName(String localeFileName) {
        if (localeFileName == null || localeFileName.length() < "custom".length()) {
            return false;
        }
        String prefixI18N = "i18nresources/custom_";
        String prefixReadLoc = "locales/custom_";
        return ((localeFileName.startsWith(prefixI18N) && ((localeFileName.length() == prefixI18N.length() + 2) || (localeFileName.length() == prefixI18N.length() + 5)))
                || (localeFileName.startsWith(prefixReadLoc) && ((localeFileName.length() == prefixReadLoc.length() + 2) || (localeFileName.length() == prefixReadLoc.length() + 5))));
    }

    public static String getSecurityFacadeJarPrefix(File file) {
        if (isSecurityFacadeJar(file)) {
            return file.getName().substring(0, file.getName().indexOf("_zg_ia_sf.jar"));
        } else {
            return null;
        }
    }

    public static String getMergeModuleId(File mergeModulePropertiesFile) {
        String mergeModuleID = null;
        Properties mergeModuleProperties = Subinstaller.readMergeModuleMetaProperties(mergeModulePropertiesFile);
        if (mergeModuleProperties != null) {
            mergeModuleID = mergeModuleProperties.getProperty("ID");
        }
        return mergeModuleID;
    }

    private static boolean isOptimizedMergeModule(File mergeModulePropertiesFile) {
        Properties mergeModuleProperties = Subinstaller.readMergeModuleMetaProperties(mergeModulePropertiesFile);
        if (mergeModuleProperties != null) {
            String isOptimized = mergeModuleProperties.getProperty("Optimized");
            if (isOptimized != null && isOptimized.equals("true")) {
                return true;
            }
        }
        return false;
    }

    public static void extractAllCompiledClasses(File ccmZipFile) throws Exception {
        extractCcmEntries(ccmZipFile, null, null, null);
    }

    public static void extractCcmEntries(File ccmZipFile, String pathPrefix, RE rePattern, String replacementString) throws Exception {
        ZipFile zipFile = new ZipFile(ccmZipFile);
        Enumeration entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            String entryName = ((ZipEntry) entries.nextElement()).getName();
            if (entryName.endsWith(".ccm")) {
                ZGPathManager pathManager = ZGPathManager.getInstance();
                String filePath = pathManager.getSubstitutedFilePath(entryName.substring(0, entryName.lastIndexOf(".ccm")));
                if (filePath.indexOf("$IA_PROJECT_DIR$") > -1) {
                    filePath = pathManager.getSubstitutedFilePath(filePath);
                }
                if (rePattern != null && rePattern.match(filePath)) {
                    filePath = pathPrefix + File.separator + rePattern.subst(filePath, replacementString);
                }
                File newDeployableFile = new File(filePath);
                File newDeployableFileDirectory = newDeployableFile.getParentFile();
                newDeployableFileDirectory.mkdirs();
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    in = ZGUtil.getInputStreamFromZipEntry(zipFile, entryName);
                    out = new FileOutputStream(newDeployableFile);
                    new CompiledClassWriter(out, ccmZipFile, new InputStream[]{in}).write();
                } catch (IOException ioe) {
                    throw ioe;
                } finally {
                    try {
                        if (out != null) {
                            out.flush();
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ioe) {
                    }
                }
            }
        }
    }

    private static void loadAndRunProject(File projectZipFile) throws Exception {
        extractAllCompiledClasses(projectZipFile);
        ProjectArchiveHandler ccmExtractor = (ProjectArchiveHandler) ProjectArchiveHandlers.DEFAULT.forFile(projectZipFile);
        ccmExtractor.setDestinationDirectory(getProjectDirectory());
        ccmExtractor.extract();
    }

    private static boolean hasReadLocEntry(File zipFile) {
        boolean readLocEntryExists = false;
        try {
            ZipFile zf = new ZipFile(zipFile);
            ZipEntry readLocZipEntry = zf.getEntry("readLoc");
            if (readLocZipEntry != null) {
                readLocEntryExists = true;
            }
        } catch (Exception e) {
        }
        return readLocEntryExists;
    }

    public static Installer openInstaller(File newProjectFile) {
        return openInstallerWithParent(null, newProjectFile, false);
    }

    public static Installer openInstallerWithParent(Object parent, File newProjectFile, boolean showMessages) throws IllegalArgumentException {
        return openInstallerWithOptions(parent, newProjectFile, showMessages, false);
    }

    public static Installer openInstallerWithOptions(Object parent, File newProjectFile, boolean showMessages, boolean dontCheckLocale) throws IllegalArgumentException {
        return loadInstaller(parent, newProjectFile, showMessages, dontCheckLocale, false);
    }

}
