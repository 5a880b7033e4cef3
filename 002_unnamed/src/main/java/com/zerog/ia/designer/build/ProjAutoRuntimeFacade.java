/*
 * Exposes static entry points that let an automation caller drive the designer without its GUI.
 * They set runtime flags and resources, create or open projects, encrypt passwords, manage cloud
 * credentials and report version data. Most methods hand straight off to installer, project-writer
 * and encryption helpers, and each project-changing method saves the Installer it just opened or
 * created. Two static flags, both true at start, are shared by every caller in the JVM and are
 * read through their getters. loadAndSaveInstaller and getEncryptedPassword clear NameManager
 * reference IDs before they open a project.
 */
package com.zerog.ia.designer.build;

import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.designer.util.ZGDesignTimePathManager;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.script.NameManager;
import com.zerog.ia.script.SUID;
import com.zerog.ia.script.ScriptEnvironment;
import com.zerog.registry.UUID;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import unnamed.DesignerLauncher;
import unnamed.BuildInstaller;
import unnamed.ScriptEnvironmentImpl;
import unnamed.FlexeraProductInfo;
import unnamed.ProjectWriter;
import unnamed.VariableEncryption;
import unnamed.RuntimeSetup;

public class ProjAutoRuntimeFacade {
    /**
     * When false, generateSUID returns an empty string instead of a new identifier.
     */
    private static boolean suidGenerationEnabled = true;
    /**
     * Read and written only through the accessors below; starts true.
     */
    private static boolean runtimeConversionEnabled = true;

    public static ScriptEnvironment getScriptEnvironment() {
        return new ScriptEnvironmentImpl();
    }

    /**
     * Sets the design-time, proj-auto and console-mode flags first, then runs runtime setup and
     * initializes the path manager. Resource bundle and bidi support are fixed to English whatever
     * the platform locale.
     */
    public static void initializeRuntimeResources() {
        Beans.setDesignTime(true);
        ZGUtil.setRunningProjAutoAPI(true);
        ZGUtil.setDesignerConsoleMode(true);
        unnamed.RuntimeSetup.getInstance().configure();
        ZGPathManager.getInstance().initialize();
        IAResourceBundle.createBundleAndSetAsBundleDefault(Locale.ENGLISH);
        BidiUtilFactory.initialize(Locale.ENGLISH);
    }

    public static File getIAResourceDir() {
        return ZGUtil.getResourceDirectory();
    }

    /**
     * Gives an empty string, not null, while SUID generation is switched off, so callers get a
     * string either way.
     */
    public static String generateSUID() {
        if (isSuidGenerationEnabled()) {
            return SUID.createIdentifier();
        } else {
            return "";
        }
    }

    public static UUID generateUUID() {
        return UUID.generate();
    }

    /**
     * Joins major version, patch level and service pack with dots and appends a fixed fourth part,
     * so parts A, B and C give A.B.C.0.
     */
    public static String getIAVersion() {
        return FlexeraProductInfo.getMajorVersion() + "." + FlexeraProductInfo.getPatchLevel() + "." + FlexeraProductInfo.getServicePack() + ".0";
    }

    public static String getIABuildInfo() {
        return DesignerLauncher.getBuildVersion();
    }

    /**
     * Order matters: reference IDs are cleared and $IA_PROJECT_DIR$ is registered before the
     * project is opened. The code-signing password is encrypted before the save, so the written
     * project holds the encrypted value.
     */
    public static void loadAndSaveInstaller(File iaProjectFile) throws IOException {
        NameManager.getInstance().clearReferenceIDs();

        // Explicitly initialize this here so that the $IA_PROJECT_DIR$ path can be registered.
        ZGPathManager pathManager = ZGDesignTimePathManager.getInstance();
        pathManager.initialize();

        // if iaProjectFile.getParent() is null, then the passed in file is either '.', or a simple filename
        // if iaProjectFile.getParent() is absolute path, then that absolute path is used
        // if iaProjectFile.getParent() is relative path, then the absolute path is derived
        String absProjectParent = "";
        File installerFileCanonical = new File(".");
        // Examples: proj.iap_xml has no parent, so the canonical working directory is used.
        // ./sub/proj.iap_xml gives the canonical working directory, a separator, then ./sub.
        // /opt/p/proj.iap_xml and sub/proj.iap_xml take the parent's absolute path, the latter
        // resolved against the working directory.
        if (iaProjectFile.getParent() == null) {
            absProjectParent = installerFileCanonical.getCanonicalPath();
        } else if (iaProjectFile.getParent() != null && (iaProjectFile.getParent().startsWith(".." + File.separator) || iaProjectFile.getParent().startsWith("." + File.separator)))
            absProjectParent = installerFileCanonical.getCanonicalPath() + File.separator + iaProjectFile.getParent();
        else
            absProjectParent = iaProjectFile.getParentFile().getAbsolutePath();

        pathManager.addAccessPath("$IA_PROJECT_DIR$", absProjectParent);

        Installer installer = unnamed.BuildInstaller.openInstaller(iaProjectFile);

        encryptPassword(installer);

        unnamed.ProjectWriter.save(installer.getProjectFile(), installer, false);
    }

    /**
     * Returns an empty string and changes nothing when the installer, its code-sign settings or
     * the password is null. Otherwise the trimmed password is encrypted against this installer and
     * written back in place of the plain value.
     */
    public static String encryptPassword(Installer installer) {
        String encryptedPwd = "";
        if (installer != null &&
                installer.getWinCodeSign() != null &&
                installer.getWinCodeSign().getPassword() != null) {
            String rawPwd = installer.getWinCodeSign().getPassword();
            encryptedPwd = (String)unnamed.VariableEncryption.encrypt(rawPwd.trim(), installer);
            installer.getWinCodeSign().setPassword(encryptedPwd);
        }
        return encryptedPwd;
    }

    public static void createCredentialsForAmazonVirtualAppliance(File projectFile, String credName, String region, String accessKeyId, String secretAccessKey, String url,
                                                                  String ce_accountNum, String ce_userName, String ce_signingCert, String ce_privateKey) throws Exception {
        unnamed.BuildInstaller.createAmazonCredentials(projectFile, credName, region, accessKeyId, secretAccessKey, url, ce_accountNum, ce_userName, ce_signingCert, ce_privateKey);
    }

    public static void createCredentialsForVMwareVirtualAppliance(File projectFile, String credName, String url, String port, String accessKeyId, String secretAccessKey,String resPool,
                                                                  String vDC, boolean isCertificate, String vCert, String pKey, String uName, String epw, String fName, String sName) throws Exception {
        unnamed.BuildInstaller.createVMwareCredentials(projectFile, credName, url, port, accessKeyId, secretAccessKey, resPool, vDC, isCertificate, vCert, pKey, uName, epw, fName, sName);
    }

    public static boolean isSuidGenerationEnabled() {
        return suidGenerationEnabled;
    }

    public static void setSuidGenerationEnabled(boolean suidGenerationEnabled) {
        ProjAutoRuntimeFacade.suidGenerationEnabled = suidGenerationEnabled;
    }

    /**
     * On macOS the build launcher's properties file is build.command.lax, on other platforms
     * build.lax.
     */
    public static String getLaxPropertiesFile() {
        if (ZGUtil.MACOSX) {
            return "build.command.lax";
        } else {
            return "build.lax";
        }
    }

    public static boolean isRuntimeConversionEnabled() {
        return runtimeConversionEnabled;
    }

    public static void setRuntimeConversionEnabled(boolean val) {
        runtimeConversionEnabled = val;
    }

    /**
     * Opens the project at installerPath on every call only to supply the encryption context, and
     * that installer is not saved. Unlike encryptPassword, it trims the encrypted result rather
     * than the input.
     */
    public static String getEncryptedPassword(String passwd, String installerPath) {
        NameManager.getInstance().clearReferenceIDs();
        String encryptedPassword = (String)unnamed.VariableEncryption.encrypt(passwd, unnamed.BuildInstaller.openInstaller(new File(installerPath)));
        return encryptedPassword.trim();
    }

    /**
     * The file name must contain .iap_xml, and the project name is everything before its last
     * occurrence, e.g. MyApp.iap_xml gives MyApp. A name without it makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public static void createNewProject(String namePath) throws IOException {
        File nameF = new File(namePath);

        String installerName = nameF.getName();
        if (installerName != null)
            installerName = installerName.substring(0, installerName.lastIndexOf(".iap_xml"));

        Installer installer = DesignerUtil.installerNewInstaller(nameF, installerName);
        unnamed.ProjectWriter.save(installer.getProjectFile(), installer, false);
    }

    public static void createNewProjectFromTemplate(String destProject, String templateDestName) throws IOException {
        Installer installer = DesignerUtil.createNewProjectFromTemplate(destProject, templateDestName);
        unnamed.ProjectWriter.save(installer.getProjectFile(), installer, false);
    }

    public static boolean doesCredentialExistInCredentialStore(File projectFile, String credentialName) throws Exception {
        return unnamed.BuildInstaller.isCredentialPresent(projectFile, credentialName);
    }

    public static void deleteCredentialFromCredentialStore(File projectFile, String credentialName) throws Exception {
        unnamed.BuildInstaller.removeCredential(projectFile, credentialName);
    }
}
