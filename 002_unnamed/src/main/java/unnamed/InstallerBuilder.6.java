/*
 * Builds the installer archive for one build run. assembleComponents first zips the project's
 * custom code into a side archive. It then fills the primary installer jar with executable
 * content, pending entries, resources, the merged custom code, manifests, optional jvmspecs and an
 * encryption key, locale files and a generated pre-installer properties file, and finally writes
 * the media or web resource output. Failures are not thrown: each step records an exception in
 * errors and usually clears buildSucceeded, sets the shared exit code and messages, and notifies
 * the build thread. buildDestinationPaths builds the slash-joined InstallUninstaller value from
 * the destination name map.
 */
package unnamed;
import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildSettings;
import com.zerog.ia.designer.util.ExternalPropertySaver;
import com.zerog.ia.installer.BuildServices;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.RuntimeUIMode;
import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.ia.installer.util.ExternalResourceBundle;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.resources.BuildInfo;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.zip.ZipCreator;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Oversees the assembly of the installer from the build settings.
 */
public class InstallerBuilder
    implements BuildServices, BuildEngine, BuildStatusProvider, BuildProgressProvider, BuildResultProvider {

    // Instance Vars
    public ZGPathManager pathManager    = ZGPathManager.getInstance();
    private static boolean      buildFlag  = false;
    /**
     * Starts true and is cleared by failing steps; assembleComponents checks isBuildSucceeded on
     * entry and returns false at once if an earlier stage already failed.
     */
    private boolean buildSucceeded=true;
    /**
     * Static, so it is shared by every builder instance and holds whatever code the most recent
     * fatal failure in any of them assigned.
     */
    private static int exitCode;
    /**
     * Used as the exit detail for every fatal failure recorded in assembleComponents.
     */
    public static final String buildFailureTitle;
    private static Object buildLock2;
    /**
     * Dereferenced only outside designer console mode, when a failure must be reported to the
     * running build thread.
     */
    private BuildThread buildThread=null;
    private boolean guiMode=false;
    /**
     * Handed to MediaOutputStream when resources are written to media outside merge mode.
     */
    private BuildLog buildLog=null;
    private Installer installer;

    private BuildConfiguration buildConfiguration;

    /**
     * Collects every exception recorded during assembly, whether or not it fails the build; these
     * are kept here rather than thrown to the caller.
     */
    private Vector errors = new Vector();

    private BuildFile projectFile;

    private BuildFile buildDir;
    private BuildFile backupProject;
    private BuildFile cdCommonDir;
    /**
     * Target of the custom code zip; it is merged into the installer jar only when it exists and
     * is non-empty.
     */
    private BuildFile classFile;
    /**
     * Only its path is used here, as the directory that receives the temporary pre-installer
     * properties file.
     */
    private BuildFile archiveFile;
    private BuildFile buildTimeDir;
    private BuildFile solarisDir;
    /**
     * When null, the per-phase timing messages are simply not collected; every append is guarded
     * by a null check.
     */
    private Vector commonZipMessages = null;
    private final Object stateLock = new Object();
    /**
     * Holds PendingEntry objects that assembleComponents copies after zipToExecute and before
     * zipToResources, into the jar in merge mode and into the resource stream otherwise.
     */
    private List actionList = new ArrayList();
    
    private boolean hasPendingChanges;
    /**
     * Looked up with the install script BuildFile as key; a non-null value becomes the IA-Digest
     * line of the jar manifest.
     */
    private Map buildProperties = new HashMap();

    /**
     * A file to be written into the installer archive under the given entry name.
     */
    public class PendingEntry {
        private File file;
        private String entryName;
        
        public PendingEntry(File file, String entryName) {
            this.file = file;
            this.entryName = entryName;
        }
        
        public String getEntryName() {
            return entryName;
        }
        
        public File getFile() {
            return file;
        }
    }
    
    /**
     * Assembles the installer archive, its resources and the pre-installer properties.
     *
     * @param installerFile
     * @param typeAndVersions
     * @param executableIndex
     * @param xmlFile
     * @param buildInfo
     * @throws <b>IOException</b>
     */
    public boolean assembleComponents(BuildFile installerFile, Hashtable typeAndVersions,
        int executableIndex, BuildFile xmlFile, BuildInfo buildInfo) throws IOException {

        long totalZipCode = 0;
        // An earlier failure stops assembly before any file is created or scheduled for deletion.
        if ( !isBuildSucceeded() ) {
            return false;
        }
        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.assemblingInstallerComponents") + "...");

        /* Custom code zip creation */
        if (!isBuildActive()) return false;
        // Opened before the first custom code pass, which writes to the same classFile; the second
        // pass at the end of this block writes into this creator.
        ZipCreator customCodeOutputStream = new ZipCreator(classFile, false);
        BuildFile customCodeManifest = new BuildFile(classFile.getParent(), "manifest");
        // The manifest, custom code zip and installer file are all registered before any writing,
        // so they stay registered even if a later checkpoint returns early.
        scheduleDeletion(customCodeManifest);
        scheduleDeletion(classFile);
        scheduleDeletion(installerFile);
        
        try
        {
            Calendar startTime = GregorianCalendar.getInstance();
            if (!isBuildActive()) return false;
            ZipCreator mirrorZipCreator = null;
            try {
                // First pass over the custom code with the shared static skipDependencies flag
                // set; any Throwable from it is swallowed, and the flag is reset in both catch and
                // finally so later zipping never runs with it set.
                CustomCodeState.skipDependencies = true;
                mirrorZipCreator = new ZipCreator(classFile, false);
                mirrorZipCreator.setNotifyWhenDuplicateEntries(false);
                installer.zipCustomCode(mirrorZipCreator, typeAndVersions);
                mirrorZipCreator.close();
                // Service files gathered during the first pass are discarded so the second pass
                // starts with an empty set.
                CustomCodeState.serviceFiles.clear();
                CustomCodeState.skipDependencies = false;
                 
            } catch(Throwable t) {
                CustomCodeState.skipDependencies = false;
            } finally {
                CustomCodeState.skipDependencies = false;
                if(mirrorZipCreator != null)
                    mirrorZipCreator.close();
            }
            // Second, normal pass; only an IOException from here or the first creator's
            // construction reaches the handler below.
            installer.zipCustomCode(customCodeOutputStream, typeAndVersions);
            customCodeOutputStream.close();
            // Each timing message is the padded localized label plus the time elapsed since
            // startTime.
            if (commonZipMessages != null) 
                commonZipMessages.addElement(encodeName("    " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.zippingCustomCode") + ":") + ZGUtil.getTimeSpanString(startTime));
        }catch (IOException e) {
            // The original exception is wrapped in a new IOException whose message embeds it, and
            // that wrapper is what errors receives.
            Exception e1 = new IOException("An I/O exception has occured: " + e.toString());
            e1.fillInStackTrace();
            this.errors.addElement(e1);
            buildSucceeded=false;
            setExitMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.createCustomZipError"));
            // A failure here marks the build failed but does not return; assembly goes on to the
            // next checkpoint.
            exitCode = 403;
            setExitDetail(buildFailureTitle);
            logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
            e.printStackTrace();
            if (!ZGUtil.isDesignerConsoleMode()) {
                buildThread.notifyBuildFailed();
            }
        }

        if (!isBuildActive()) return false;

        /* Installer archive creation */
        if (!isBuildActive()) return false;
        new BuildFile(ZGUtil.getResourceDirectory());
        // The primary jar is written straight to the installer file's absolute path, and duplicate
        // entries are accepted without notification.
        InstallerArchiveStream primaryJar = new InstallerArchiveStream(installerFile.getAbsolutePath());
        primaryJar.setNotifyWhenDuplicateEntries(false);
        
        ZGBuildOutputStream resourceStreamBuilder = null;
        // In merge mode no resource stream exists and resourceStreamBuilder stays null, so every
        // later use of it is guarded by the same merge-mode test or a null check.
        if(!pathManager.isMergeModeActive()) {
            // Web installers get a web output stream; otherwise media output is split using the
            // distribution's suggested medias and the disk space required for executableIndex.
            if(buildInfo.getIsWebInstaller())
                resourceStreamBuilder = new WebInstallerOutputStream(installerFile.getParent());
            else
                resourceStreamBuilder = new MediaOutputStream(installerFile.getParent(),
                    buildConfiguration.getBuildDistribution().getSuggestedMedias(),
                    getRequiredDiskSpace(executableIndex), buildLog);
            resourceStreamBuilder.setNotifyWhenDuplicateEntries(false);

        }
        try {
            try {
                Calendar startTime = GregorianCalendar.getInstance();

                // Order matters: executable content first, then the pending entries, then
                // resources, so resources are written after everything the executable part placed.
                installer.zipToExecute( primaryJar , typeAndVersions);
                
                // add the pending files to the archive, or to the resource stream outside merge mode
                Iterator i = actionList.iterator();
                while(i.hasNext()) {
                    PendingEntry pe = (PendingEntry) i.next();
                    if(pathManager.isMergeModeActive())
                        addFileToStream(pe.getFile(), pe.getEntryName(), primaryJar);
                    else
                        addFileToStream(pe.getFile(), pe.getEntryName(), resourceStreamBuilder);
                }  
               
               
                if(pathManager.isMergeModeActive())
                    installer.zipToResources( primaryJar , typeAndVersions);
                else  {
                    installer.zipToResources( resourceStreamBuilder, typeAndVersions);
                    // Outside merge mode the resource stream and the jar are linked by an MD5
                    // entry for duplicates, written once all resources have been added.
                    addDuplicatesMd5Entry(resourceStreamBuilder, primaryJar);
                }
                if (commonZipMessages != null) {
                    commonZipMessages.addElement(encodeName("    " + 
                        IAResourceBundle.getValue(
                                "Designer.Build.BuildInstaller.zippingInstaller") + ":") + 
                            ZGUtil.getTimeSpanString(startTime));
                }

            } catch (Exception e1) {
                // Any exception from the executable, pending or resource zipping lands here with
                // exit code -1, and assembly continues to the next checkpoint.
                this.errors.addElement(e1);
                buildSucceeded=false;
                setExitMessage("Error generating the Installer ZIP file.");
                exitCode = -1;
                setExitDetail(buildFailureTitle);
                logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                e1.printStackTrace();
                if (!ZGUtil.isDesignerConsoleMode()) {
                    buildThread.notifyBuildFailed();
                }
            }
            if (!isBuildActive()) return false;

            /* Merging in the Custom Code ZIP file */
            ZipFile customCodeJar = null;
            try {
                Calendar startTime = GregorianCalendar.getInstance();
                // An empty or missing custom code zip is skipped instead of being opened, since an
                // empty file is not a readable zip.
                if (classFile.exists() && classFile.length()>0) {
                    customCodeJar = new ZipFile(classFile);
                    primaryJar.mergeInZip(customCodeJar);
                    if (commonZipMessages != null) {
                        commonZipMessages.addElement("    Adding Custom Code:          " + ZGUtil.getTimeSpanString(startTime));
                    }
                }
            }catch (IOException e) {
                Exception e1 = new IOException("An I/O exception has occured: " + e.toString());
                e1.fillInStackTrace();
                this.errors.addElement(e1);
                buildSucceeded=false;
                setExitMessage("Error generating the Uninstaller JAR file. Couldn't add the Custome Code ZIP file.");
                exitCode = 403;
                setExitDetail(buildFailureTitle);
                logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                e.printStackTrace();
                if (!ZGUtil.isDesignerConsoleMode()) {
                    buildThread.notifyBuildFailed();
                }
            } finally {
                // Closed in finally so the ZipFile handle is released whether or not merging
                // succeeded.
                if (customCodeJar!=null) {
                    customCodeJar.close();
                }
            }

            if (!isBuildActive()) return false;

            /* Adding the Custom Code Manifest file to the Installer */
            Calendar startTime = GregorianCalendar.getInstance();
            try {
                if (customCodeManifest.exists()) {
                    // Adding the Manifest to the JAR file.
                    String filePath = customCodeManifest.getParent() + File.separator + customCodeManifest.getName();
                    // Stored under cc/manifest with DEFLATED compression; a failure here is only
                    // recorded and does not fail the build.
                    primaryJar.addFile(new ArchiveFileEntry("cc/manifest", ZipEntry.DEFLATED, -1, filePath));
                }
            }catch (IOException e) {
                Exception e1 = new IOException("An I/O exception has occured: " + e.toString());
                e1.fillInStackTrace();
                this.errors.addElement(e1);
                e.printStackTrace();
            }

            try
            {
                // Add jvmspecs as well to installers' zip, only for the listed platform ids.
                boolean isValidUnixExecutable = true;
                // Only the six platform ids tested below qualify for bundling jvmspecs; a negative
                // id, any other id, a null directory or a path that is not an existing directory
                // all disable it.
                int os = buildInfo.getPlatformIdForJVMSpecCreation();
                BuildFile jvmspecsTempDir = buildInfo.getDirWhereJVMSpecsHaveBeenCopied();
                if(os < 0)
                    isValidUnixExecutable= false;
                if( !(os == 4 || os == 9 ||
                os == 7 || os == 11
                || os == 10||os == 15))
                    isValidUnixExecutable= false;
                if(jvmspecsTempDir == null)
                    isValidUnixExecutable = false;
                // The short-circuit on isValidUnixExecutable keeps jvmspecsTempDir from being
                // dereferenced when it is null.
                if (!isValidUnixExecutable || !jvmspecsTempDir.exists() || !jvmspecsTempDir.isDirectory())
                    isValidUnixExecutable= false;

                if(isValidUnixExecutable)
                {
                    // An empty jvmspecs directory disables bundling, so no jvmspecs entries are
                    // added.
                    File[] jvmSpecsFiles = jvmspecsTempDir.listFiles();

                        // if jvmspecs contains some files.
                        if(jvmSpecsFiles.length <= 0)
                            isValidUnixExecutable = false;
                    }
                    if (isValidUnixExecutable) {
                    
                        File[] jvmSpecsFiles = jvmspecsTempDir.listFiles();
                    
                        byte[] buf = new byte[1024];
                        
                        for (int i = 0; i< jvmSpecsFiles.length; i++) {
                            FileInputStream is = new FileInputStream(jvmSpecsFiles[i]);
                            // Each listed file becomes a jar entry named jvmspecs/ plus the file
                            // name, for example jvmspecs/a.spec; the input stream is closed after
                            // each entry is added.
                            primaryJar.addInputStream(is, new ZipEntry("jvmspecs"  + "/" + jvmSpecsFiles[i].getName()));
                            is.close();
                        }
                   
                    }
            
            }catch (Exception e) {
                // Problems with jvmspecs are only recorded; they never clear buildSucceeded.
                Exception e1 = new IOException("An Exception has occured while bundling jvmspecs, verify.jar and the props file " + e.toString());
                e1.fillInStackTrace();
                this.errors.addElement(e1);
                e.printStackTrace();
            }
            
            /* Adding the Manifest file into the Installer */
            try {
                // The manifest is assembled in memory with newline-terminated lines using the
                // default charset, naming install as the main class.
                ByteArrayOutputStream manifest = new ByteArrayOutputStream();
                manifest.write("Manifest-Version: 1.0\n".getBytes());
                manifest.write("Add-Exports: java.desktop/com.apple.eio\n".getBytes());
                manifest.write("Main-Class: install\n".getBytes());
                manifest.write(("Created-By: " + ProductInfo.getProductName() + " " + Installer.getASCIICopyright() + "\n").getBytes());
                // IA-Digest is written only when buildProperties holds a value for this xmlFile
                // key.
                if (buildProperties.get(xmlFile) != null) {
                    manifest.write(("IA-Digest: "+buildProperties.get(xmlFile)+"\n").getBytes());
                }
                manifest.flush();
                ByteArrayInputStream bais = new ByteArrayInputStream(manifest.toByteArray());
                manifest.close();
                // The manifest entry is added after the merged custom code, which may already
                // contain entries of its own.
                primaryJar.addInputStream(bais, new ZipEntry("META-INF/MANIFEST.MF"));
                bais.close();
            }catch (IOException e) {
                Exception e1 = new IOException("An I/O exception has occured: " + e.toString());
                e1.fillInStackTrace();
                this.errors.addElement(e1);
                e.printStackTrace();
                logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.errorAddingManifestToJar"));
            }



            //add extra files for JCE encryption

            BuildSettings buildSettings = (BuildSettings)this.installer.getBuildSettings();

            // JCE encryption adds a generated key to the jar; an invalid VM choice fails the build
            // but key generation is still attempted.
            if(this.installer.getUseJCEEncryption()) {
                //Check if a valid VM was chosen to build this installer

                if (ZGUtil.checkForInvalidVM(buildSettings.getValidVMList(),
                                             "11.0")) {
                    buildSucceeded=false;
                    logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.jceInvalidVM"));
                }


                try {
                    // The encryption class is loaded by name and its static generateKey(String) is
                    // called through reflection, passing the installer's algorithm and receiving
                    // raw key bytes.
                    Class jceEncryptionClass =Class.forName("com.zerog.ia.installer.encryption.JCEEncryption");

                    // Call method generateKey using reflection on class

                    Method method =
                        jceEncryptionClass.getMethod("generateKey",
                                                     new Class[] {String.class});

                    byte[] key = (byte[])method.invoke(null, new Object[] {this.installer.getEncryptionAlgorithm()});

                    ByteArrayInputStream bais = new ByteArrayInputStream(key);

                    // The key bytes are stored under this image entry name unchanged.
                    primaryJar.addInputStream(bais,
                            new ZipEntry("com/zerog/ia/installer/images/startingLabelIcon.png"));

                    bais.close();

                }catch (IOException e) {
                Exception e1 = new IOException("An I/O exception has occured: " + e.toString());
                e1.fillInStackTrace();
                this.errors.addElement(e1);
                e.printStackTrace();
                }catch(Exception e) {
                    // Reflection failures such as a missing class or method are recorded as they
                    // are, without failing the build.
                    this.errors.addElement(e);
                }
            }

            if (!isBuildActive()) return false;

            /* Adding all non-locale resources to the Installer */
            if (commonZipMessages != null){
                // This message's startTime was taken before the manifests, jvmspecs and key were
                // added, so it times all of those steps together.
                commonZipMessages.addElement(encodeName("    " + IAResourceBundle.getValue("Designer.Build.BuildInstaller.addingOtherResources") + ":") + ZGUtil.getTimeSpanString(startTime));
            }

            startTime=GregorianCalendar.getInstance();
            // DEFLATED is the default; for example, typeAndVersions containing a Windows key
            // switches locale and resource entries to STORED, while a map without MacOS, MacOSX or
            // Windows keys or a null map keeps DEFLATED.
            int compressionMethod = ZipEntry.DEFLATED;

            if(typeAndVersions != null)
              if(typeAndVersions.get("MacOS")!=null||
                 typeAndVersions.get("MacOSX")!=null||
                 typeAndVersions.get("Windows")!=null)
                      compressionMethod = ZipEntry.STORED;

            ExternalPropertySaver saver = (ExternalPropertySaver) installer.getExternalPropertySaver();
            try {
                //Add the Locale Files to the IA archives for runtime loading.
                Vector commonPropertyFiles = saver.getBuildDynamicFilenames(buildConfiguration);
                Vector staticPropertyFiles = saver.getBuildStaticFilenames(buildConfiguration);

                // Dynamic property files go under locales/ with the chosen compression.
                addFiles(primaryJar, compressionMethod, commonPropertyFiles, "locales/");

                //do not add the resources for the current locale.
                Enumeration propsEnum = commonPropertyFiles.elements();
                
                while(propsEnum.hasMoreElements()){
                    String primePropName = (String) propsEnum.nextElement();
                    // Image paths are loaded for every dynamic file except those ending in an
                    // underscore plus the current locale; with current locale en, a file ending
                    // _en is skipped while one ending _fr is processed.
                    if(!primePropName.endsWith("_"+ saver.getCurrentLocale().toString()))
                    
                        try {
                            ImagePathLoader.loadImagePaths( primePropName, primaryJar, compressionMethod);
                        } catch (IOException e) {
                            Exception e1 = new IOException("An I/O exception has occured: " + e.toString());
                            e1.fillInStackTrace();
                            this.errors.addElement(e1);
                            e.printStackTrace();
                        }                 
                }
                
                if (!isBuildActive()) return false;

                /* Adding all static resources to installer file  */
                addFiles(primaryJar, compressionMethod,staticPropertyFiles,"i18nresources/" );
                if (!isBuildActive()) return false;

                /* Adding External Bundles to the Installer */
                Enumeration externalEnum = this.installer.getExternalResourceBundles().elements();
                while(externalEnum.hasMoreElements()){
                   ExternalResourceBundle enb = (ExternalResourceBundle) externalEnum.nextElement();
                   String path = enb.getResourcePath();

                   // Resource paths are switched to the host's separator before being stored back
                   // on the bundle, so backslashes become slashes on Unix and slashes become
                   // backslashes on Windows.
                   if (ZGUtil.UNIX && path.indexOf('\\')!=-1) {
                       path = path.replace('\\', '/');
                   } else if (ZGUtil.WIN32 && path.indexOf('/')!=-1) {
                       path = path.replace('/', '\\');
                   }
                   enb.setResourcePath(path);
                   Hashtable mapping = new Hashtable();
                   // Maps the source bundle name for the locales being built to the bundle's own
                   // name, so addFilesMapped can rename entries placed under userLocales/.
                   mapping.put(enb.getSourceBundleName(buildConfiguration.getRelatedProjectSettings().getLocalesToBuild()),
                               enb.getBundleName());
                   addFilesMapped(primaryJar,compressionMethod,enb.getALLResourceFiles(buildConfiguration.getRelatedProjectSettings().getLocalesToBuild()),"userLocales/", mapping);
                }
            } catch (Exception e1) {
                // Any exception while adding locale, image or external bundle files fails the
                // build with exit code -1.
                this.errors.addElement(e1);
                buildSucceeded=false;
                setExitMessage("Error adding locale files to the Installer ZIP file.");
                exitCode = -1;
                setExitDetail(buildFailureTitle);
                logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                e1.printStackTrace();
                if (!ZGUtil.isDesignerConsoleMode()) {
                    buildThread.notifyBuildFailed();
                }
            }


            if (!isBuildActive()) return false;


            // The temporary properties file lives in archiveFile's directory and is scheduled for
            // deletion before it is written.
            File preInstallerPropertiesFile = new BuildFile(archiveFile.getPath(), "tempPreInstallerProperties");
            scheduleDeletion(preInstallerPropertiesFile);
            PropertyTable preInstallerProperties = new PropertyTable();
            /* Create tempPreInstall.properties */
            //Locales
            preInstallerProperties.put("DefaultLanguage", installer.getInputLanguage());


            //Designer Chosen Default Locale
            String chosenDefaultLocale = buildConfiguration.getRelatedProjectSettings().getDefaultLocaleFromProject();
            // The designer's default locale is written only when the project sets one.
            if(chosenDefaultLocale != null)
                preInstallerProperties.put("Designer_Chosen_Default_Locale", chosenDefaultLocale);

            //Splash Text
            Hashtable splashTexts = buildSplashProperties(saver.getBuildDynamicFilenames(buildConfiguration), installer.getInputLanguage());
            preInstallerProperties.putAll(splashTexts);

            //Locales to build
            Vector localesToBuild = buildConfiguration.getRelatedProjectSettings().getLocalesToBuild();
            String localeStr = "";
            for(int i=0;i<localesToBuild.size();i++)
                localeStr = localeStr + (String) localesToBuild.elementAt(i) + " ";

            preInstallerProperties.put("Locales", localeStr);

            //Uninstaller Path
            preInstallerProperties.put("InstallUninstaller", buildDestinationPaths());

            //Add Option for Maintenance Mode Support
            preInstallerProperties.put("MaintModeEnabled",
                                       installer.getMaintModeConfigs().isMaintModeSupportEnabled()?"yes":"no");


            //Get the Updates Check Splash Screen properties.
            splashTexts = buildUpdatePromptProperties(saver.getBuildDynamicFilenames(buildConfiguration), installer.getInputLanguage());
            preInstallerProperties.putAll(splashTexts);

            preInstallerProperties.put("ia.custom.code.zip.size", ""+totalZipCode);


            // std error and std output redirection, stored with '/' separators
            preInstallerProperties.put("lax.stderr.redirect",
                                        FileUtil.normalizeFileName(buildSettings.getStderrRedirect(),
                                                                   '/'));
            preInstallerProperties.put("lax.stdout.redirect",
                                        FileUtil.normalizeFileName(buildSettings.getStdoutRedirect(),
                                                                   '/'));

            // Pure Java UI mode: either follows the platform modes or uses its own default.
            RuntimeUIMode modePref = installer.getRuntimeUIMode();
            // When following platform modes, Windows and Unix get their own default modes;
            // otherwise both keys receive the single pure Java default.
            if (modePref.getPureJavaFollowsPlatformUIMode()) {
                // WIN
                preInstallerProperties.put("lax.installer.windows.ui.default.purejava", modePref.getDefaultWinInstallerUIMode());
                // UNIX
                preInstallerProperties.put("lax.installer.unix.ui.default.purejava", modePref.getDefaultUnixInstallerUIMode());

            }
            else {
                preInstallerProperties.put("lax.installer.windows.ui.default.purejava", modePref.getDefaultPureJavaInstallerUIMode());
                preInstallerProperties.put("lax.installer.unix.ui.default.purejava", modePref.getDefaultPureJavaInstallerUIMode());
            }

            if (!isBuildActive()) return false;

            OutputStream preInstallPropWriter=null;
            try{
                    // If the file cannot be opened, the error is recorded and the whole
                    // write-and-add step below is skipped without failing the build.
                    preInstallPropWriter = new BufferedOutputStream( new FileOutputStream( preInstallerPropertiesFile ) );
            }catch (IOException e) {
                Exception e1 = new IOException("An I/O exception has occured: " + e.toString());
                e1.fillInStackTrace();
                this.errors.addElement(e1);
                e.printStackTrace();
            }

            if(preInstallPropWriter!=null){
                // store writes the properties with the given header comment before the stream is
                // flushed and closed.
                preInstallerProperties.store(preInstallPropWriter, "Information needed before the Installer is loaded.");
                try {
                    preInstallPropWriter.flush();
                    preInstallPropWriter.close();
                } catch (IOException e1) {
                    Exception e2 = new IOException("An I/O exception has occured: " + e1.toString());
                    e2.fillInStackTrace();
                    this.errors.addElement(e2);
                    buildSucceeded=false;
                    setExitMessage("Error writing the pre-install properties file.");
                    exitCode = 403;
                    setExitDetail(InstallerBuilder.buildFailureTitle);
                    logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                    e1.printStackTrace();
                    if (!ZGUtil.isDesignerConsoleMode()) {
                        buildThread.notifyBuildFailed();
                    }
               }

                if (!isBuildActive()) return false;



                try {
                    String filePath = preInstallerPropertiesFile.getParent() + File.separator + preInstallerPropertiesFile.getName();
                    Installer workspace = this.installer;
                    // Added as preinstaller.properties using the same compression chosen for
                    // locale files.
                    primaryJar.addFile(new ArchiveFileEntry("preinstaller.properties", compressionMethod, -1, filePath));
                } catch (IOException e) {
                    Exception e2 = new IOException("An I/O exception has occured: " + e.toString());
                    e2.fillInStackTrace();
                    this.errors.addElement(e2);
                    buildSucceeded=false;
                    setExitMessage("Error adding pre-install properties file to the Installer ZIP file.");
                    exitCode = 503;
                    setExitDetail(InstallerBuilder.buildFailureTitle);
                    logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                    e.printStackTrace();
                    if (!ZGUtil.isDesignerConsoleMode()) {
                        buildThread.notifyBuildFailed();
                    }
                }
                if (!isBuildActive()) return false;

            }

            if (!isBuildActive()) return false;


            try {
                // add the iap_xml file
                    String filePath = xmlFile.getParent() + File.separator + xmlFile.getName();
                    // The install script is always added as InstallScript.iap_xml; failure fails
                    // the build with exit code 503.
                    primaryJar.addFile(new ArchiveFileEntry("InstallScript.iap_xml", compressionMethod, -1, filePath));
               
                    

            } catch (IOException e1)
            {
                Exception e2 = new IOException("An I/O exception has occured: " + e1.toString());
                e2.fillInStackTrace();
                this.errors.addElement(e2);
                buildSucceeded=false;
                setExitMessage("Error adding the InstallScript file to the Installer ZIP file.");
                exitCode = 503;
                setExitDetail(InstallerBuilder.buildFailureTitle);
                logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildFailure") + ": " + getCurrentExitMessage());
                e1.printStackTrace();
                if (!ZGUtil.isDesignerConsoleMode()) {
                    buildThread.notifyBuildFailed();
                }
            }

            if (commonZipMessages != null) {
                commonZipMessages.addElement(
                    encodeName("    " + IAResourceBundle.getValue(
                        "Designer.Build.BuildInstaller.addingi18nResources") + ":") +
                    ZGUtil.getTimeSpanString(startTime));
            }

        }catch(ThreadDeath td){
            // On ThreadDeath both output streams are closed before it is rethrown, so the thread
            // still stops; a close failure is only logged.
            try{
                primaryJar.close();
                if(resourceStreamBuilder!=null)
                    resourceStreamBuilder.close();
            }catch (IOException ith){
                logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.couldNotCloseExecuteResourceStreamBuilder"));
            }
            throw td;
        }
        
        if(!pathManager.isMergeModeActive()) {
            // Media files and installed media records are written into the installer's directory
            // before the resource stream is closed.
            resourceStreamBuilder.saveMediaFiles(installerFile.getParentFile());
            resourceStreamBuilder.saveInstalledMedias(installerFile.getParentFile(), buildInfo);
        }

        try {
            if(resourceStreamBuilder!=null)
                resourceStreamBuilder.close();
        } catch (ZipException ze) {
            // A ZipException on close is only logged as a warning; other IOExceptions from close
            // propagate to the caller.
            DesignerLog.warningOut("ZipException on closing resource output stream: "+ze.getMessage());
        }

        // The jar is closed last, and true is returned even if some steps recorded errors, so
        // callers must check the build status separately.
        primaryJar.close();
        logBuildMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.finishAssemblingInstallerComponents"));
        return true;
    }

    private String buildDestinationPaths() {
        
            // For each non-empty destination name, in the order toKeyVector gives, the value gets
            // build-time substitution, then $PRODUCT_NAME$ replacement, then stripVariables if any
            // '$' remains. Each result is appended with a trailing slash; for example
            // "$PRODUCT_NAME$/Uninstall" with product name Foo becomes "Foo/Uninstall/".
            String destinfo = "";
            
            String appname = this.getInstaller().getProductName();
            BuildTimeVariableManager vmgr = BuildTimeVariableManager.getInstance();
            Map destmap = ExternalPropertySaver.destinationNameMap;
            
            Vector mapvec = toKeyVector(destmap);
            for(int i=0; i<mapvec.size(); i++) {
                if(destmap.containsKey(mapvec.get(i))) {
                    String val = (String)destmap.get(mapvec.get(i));
                    
                    // Empty values are skipped entirely and contribute no slash.
                    if(!val.isEmpty()) {
                        val = vmgr.substitute(val);
                        
                        if(val.contains("$PRODUCT_NAME$"))
                            val = val.replace("$PRODUCT_NAME$", appname);
                        
                        if(val.contains("$"))
                            val = this.stripVariables(val);
                        
                        // A value that strips to blank is replaced by a fallback built from the
                        // product name, for example "Change Foo Installation".
                        if(val.trim().isEmpty())
                            val = "Change "+appname+" Installation";
                        
                        destinfo += val+"/";
                    }
                }
            }
            
            
            return destinfo;
        
    }

}
