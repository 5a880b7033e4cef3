package com.zerog.ia.designer.build;

import com.zerog.ia.installer.Installer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * The build settings of a project: named values kept as text, as they are read from and written to
 * the project file and the -p build properties. A flag that was never set reads as false.
 */
public class BuildSettings extends Properties {

    /** Where the build output goes; unset means next to the project. */
    public static final String OUTPUT_LOCATION = "com.zerog.ia.build.options.output.location";

    private transient Installer installer;

    public BuildSettings() {
    }

    public BuildSettings(Installer installer) {
        this.installer = installer;
    }

    public Installer getInstaller() {
        return installer;
    }

    public void setInstaller(Installer installer) {
        this.installer = installer;
    }

    public void setBuildOutputLocation(String location) {
        setString(OUTPUT_LOCATION, location);
    }

    public void restoreDefaultBuildOutputLocation() {
        remove(OUTPUT_LOCATION);
    }

    public void setProjectBuildDate(Date date) {
        setProperty("ProjectBuildDate", formatDate(date));
    }

    public void setProjectBuildDate(String date) {
        setString("ProjectBuildDate", date);
    }

    public void setProjectSaveDate(Date date) {
        setProperty("ProjectSaveDate", formatDate(date));
    }

    public void setProjectSaveDate(String date) {
        setString("ProjectSaveDate", date);
    }

    public boolean getAutoCleanComponentsOnBuild() {
        return Boolean.parseBoolean(getProperty("AutoCleanComponentsOnBuild"));
    }

    public boolean getAutoPopulateLabelsOnSave() {
        return Boolean.parseBoolean(getProperty("AutoPopulateLabelsOnSave"));
    }

    public boolean getAutoPopulateUninstallLabelsOnSave() {
        return Boolean.parseBoolean(getProperty("AutoPopulateUninstallLabelsOnSave"));
    }

    /** The thread of the build the designer started for this project, while there is one. */
    private transient Thread backgroundBuilder;

    public Thread getBackgroundBuilder() {
        return backgroundBuilder;
    }

    public void setBackgroundBuilder(Thread builder) {
        backgroundBuilder = builder;
    }

    public String getDefaultUnixUIMode() {
        return getProperty("DefaultUnixUIMode", "GUI");
    }

    public String getDefaultWindowsUIMode() {
        return getProperty("DefaultWindowsUIMode", "GUI");
    }

    public boolean getIgnorePlatformSettings() {
        return Boolean.parseBoolean(getProperty("IgnorePlatformSettings"));
    }

    public String getNamedUnixPlatformName() {
        return getProperty("NamedUnixPlatformName");
    }

    public String getProjectBuildDate() {
        return getProperty("ProjectBuildDate");
    }

    public boolean getProjectHasImportedToBuildConfiguration() {
        return Boolean.parseBoolean(getProperty("ProjectHasImportedToBuildConfiguration"));
    }

    public String getProjectSaveDate() {
        return getProperty("ProjectSaveDate");
    }

    public boolean getRequiresPlatformServiceSupport() {
        return Boolean.parseBoolean(getProperty("RequiresPlatformServiceSupport"));
    }

    public boolean getRequiresServiceSupport() {
        return Boolean.parseBoolean(getProperty("RequiresServiceSupport"));
    }

    public String getStderrRedirect() {
        // no redirect unless one is set
        return getProperty("StderrRedirect", "");
    }

    public String getStdoutRedirect() {
        return getProperty("StdoutRedirect", "");
    }

    public boolean getUseWindows64ConsoleLauncher() {
        return Boolean.parseBoolean(getProperty("UseWindows64ConsoleLauncher"));
    }

    public boolean getUseWindowsConsoleLauncher() {
        return Boolean.parseBoolean(getProperty("UseWindowsConsoleLauncher"));
    }

    public String getValidVMList() {
        return getProperty("ValidVMList");
    }

    public boolean getWantAuthenticationMacOSX() {
        return Boolean.parseBoolean(getProperty("WantAuthenticationMacOSX"));
    }

    public boolean getWantAuthenticationMacOSXShowGUI() {
        return Boolean.parseBoolean(getProperty("WantAuthenticationMacOSXShowGUI"));
    }

    public boolean getWantCdRom() {
        return Boolean.parseBoolean(getProperty("WantCdRom"));
    }

    public boolean getWantMerge() {
        return Boolean.parseBoolean(getProperty("WantMerge"));
    }

    public boolean getWantOptimizationByAction() {
        return Boolean.parseBoolean(getProperty("WantOptimizationByAction"));
    }

    public boolean getWantOptimizationByPlatformCdRom() {
        return Boolean.parseBoolean(getProperty("WantOptimizationByPlatformCdRom"));
    }

    public boolean getWantOptimizationByPlatformWeb() {
        return Boolean.parseBoolean(getProperty("WantOptimizationByPlatformWeb"));
    }

    public boolean getWantWeb() {
        return Boolean.parseBoolean(getProperty("WantWeb"));
    }

    public boolean getWindows64Support() {
        return Boolean.parseBoolean(getProperty("Windows64Support"));
    }

    public int getWindowsVistaExecLevel() {
        return Integer.parseInt(getProperty("WindowsVistaExecLevel", "0"));
    }

    public String getOptionalInstallerArguments() {
        return getProperty("OptionalInstallerArguments", "");
    }

    public String getMinHeapSize() {
        return getProperty("MinHeapSize", "");
    }

    public String getMaxHeapSize() {
        return getProperty("MaxHeapSize", "");
    }

    public String getInstallerRemoteDebugger() {
        return getProperty("InstallerRemoteDebugger", "");
    }

    public String getMacOSXPlatformVMVersion() {
        return getProperty("MacOSXPlatformVMVersion");
    }

    public void setAutoCleanComponentsOnBuild(boolean value) {
        setProperty("AutoCleanComponentsOnBuild", String.valueOf(value));
    }

    public void setAutoPopulateLabelsOnSave(boolean value) {
        setProperty("AutoPopulateLabelsOnSave", String.valueOf(value));
    }

    public void setAutoPopulateUninstallLabelsOnSave(boolean value) {
        setProperty("AutoPopulateUninstallLabelsOnSave", String.valueOf(value));
    }

    public void setDefaultUnixUIMode(String value) {
        setString("DefaultUnixUIMode", value);
    }

    public void setDefaultWindows64UIMode(String value) {
        setString("DefaultWindows64UIMode", value);
    }

    public void setDefaultWindowsUIMode(String value) {
        setString("DefaultWindowsUIMode", value);
    }

    public void setIgnorePlatformSettings(boolean value) {
        setProperty("IgnorePlatformSettings", String.valueOf(value));
    }

    public void setMacOSXPlatformVMVersion(String value) {
        setString("MacOSXPlatformVMVersion", value);
    }

    public void setMaxHeapSize(String value) {
        setString("MaxHeapSize", value);
    }

    public void setMergeReadOnly(boolean value) {
        setProperty("MergeReadOnly", String.valueOf(value));
    }

    public void setMinHeapSize(String value) {
        setString("MinHeapSize", value);
    }

    public void setNamedUnixPlatformName(String value) {
        setString("NamedUnixPlatformName", value);
    }

    public void setPathToAIXVMPack(String value) {
        setString("PathToAIXVMPack", value);
    }

    public void setPathToHpUxVMPack(String value) {
        setString("PathToHpUxVMPack", value);
    }

    public void setPathToLinuxVMPack(String value) {
        setString("PathToLinuxVMPack", value);
    }

    public void setPathToMacOSVMPack(String value) {
        setString("PathToMacOSVMPack", value);
    }

    public void setPathToSolarisVMPack(String value) {
        setString("PathToSolarisVMPack", value);
    }

    public void setPathToUnixVMPack(String value) {
        setString("PathToUnixVMPack", value);
    }

    public void setPathToWin32VMPack(String value) {
        setString("PathToWin32VMPack", value);
    }

    public void setPathToWin64VMPack(String value) {
        setString("PathToWin64VMPack", value);
    }

    public void setProjectHasImportedToBuildConfiguration(boolean value) {
        setProperty("ProjectHasImportedToBuildConfiguration", String.valueOf(value));
    }

    public void setStderrRedirect(String value) {
        setString("StderrRedirect", value);
    }

    public void setStdoutRedirect(String value) {
        setString("StdoutRedirect", value);
    }

    public void setUseWindowsConsoleLauncher(boolean value) {
        setProperty("UseWindowsConsoleLauncher", String.valueOf(value));
    }

    public void setValidVMList(String value) {
        setString("ValidVMList", value);
    }

    public void setWantAIX(boolean value) {
        setProperty("WantAIX", String.valueOf(value));
    }

    public void setWantAIXNoVM(boolean value) {
        setProperty("WantAIXNoVM", String.valueOf(value));
    }

    public void setWantAuthenticationMacOSX(boolean value) {
        setProperty("WantAuthenticationMacOSX", String.valueOf(value));
    }

    public void setWantAuthenticationMacOSXShowGUI(boolean value) {
        setProperty("WantAuthenticationMacOSXShowGUI", String.valueOf(value));
    }

    public void setWantCdRom(boolean value) {
        setProperty("WantCdRom", String.valueOf(value));
    }

    public void setWantHpUx(boolean value) {
        setProperty("WantHpUx", String.valueOf(value));
    }

    public void setWantHpUxNoVM(boolean value) {
        setProperty("WantHpUxNoVM", String.valueOf(value));
    }

    public void setWantLinux(boolean value) {
        setProperty("WantLinux", String.valueOf(value));
    }

    public void setWantLinuxNoVM(boolean value) {
        setProperty("WantLinuxNoVM", String.valueOf(value));
    }

    public void setWantMacOSXNoVM(boolean value) {
        setProperty("WantMacOSXNoVM", String.valueOf(value));
    }

    public void setWantMacOSXVM(boolean value) {
        setProperty("WantMacOSXVM", String.valueOf(value));
    }

    public void setWantMerge(boolean value) {
        setProperty("WantMerge", String.valueOf(value));
    }

    public void setWantNamedUnixNoVM(boolean value) {
        setProperty("WantNamedUnixNoVM", String.valueOf(value));
    }

    public void setWantNamedUnixVM(boolean value) {
        setProperty("WantNamedUnixVM", String.valueOf(value));
    }

    public void setWantOptimizationByPlatformCdRom(boolean value) {
        setProperty("WantOptimizationByPlatformCdRom", String.valueOf(value));
    }

    public void setWantOptimizationByPlatformMerge(boolean value) {
        setProperty("WantOptimizationByPlatformMerge", String.valueOf(value));
    }

    public void setWantOptimizationByPlatformWeb(boolean value) {
        setProperty("WantOptimizationByPlatformWeb", String.valueOf(value));
    }

    public void setWantPureJava(boolean value) {
        setProperty("WantPureJava", String.valueOf(value));
    }

    public void setWantSolaris(boolean value) {
        setProperty("WantSolaris", String.valueOf(value));
    }

    public void setWantSolarisNoVM(boolean value) {
        setProperty("WantSolarisNoVM", String.valueOf(value));
    }

    public void setWantUnixNoVM(boolean value) {
        setProperty("WantUnixNoVM", String.valueOf(value));
    }

    public void setWantWeb(boolean value) {
        setProperty("WantWeb", String.valueOf(value));
    }

    public void setWantWindows(boolean value) {
        setProperty("WantWindows", String.valueOf(value));
    }

    public void setWantWindows64(boolean value) {
        setProperty("WantWindows64", String.valueOf(value));
    }

    public void setWantWindows64NoVM(boolean value) {
        setProperty("WantWindows64NoVM", String.valueOf(value));
    }

    public void setWantWindowsNoVM(boolean value) {
        setProperty("WantWindowsNoVM", String.valueOf(value));
    }

    public void setWebPageLanguage(String value) {
        setString("WebPageLanguage", value);
    }

    public void setJVMSecurityCheck(String value) {
        setString("JVMSecurityCheck", value);
    }

    private void setString(String key, String value) {
        if (value == null) {
            remove(key);
        } else {
            setProperty(key, value);
        }
    }

    private static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
