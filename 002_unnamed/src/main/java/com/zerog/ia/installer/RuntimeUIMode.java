package com.zerog.ia.installer;

/**
 * The project's default UI modes of the installer and the uninstaller, per platform ("GUI",
 * "Console", "Silent"; an uninstaller may also use "SAME_AS_INSTALLER"). A pure Java installer
 * either follows the platform's mode or has its own.
 */
public class RuntimeUIMode {
    private String defaultWinInstallerUIMode = "GUI";
    private String defaultWin64InstallerUIMode = "GUI";
    private String defaultUnixInstallerUIMode = "GUI";
    private String defaultPureJavaInstallerUIMode = "GUI";
    private String defaultWinUninstallerUIMode = "SAME_AS_INSTALLER";
    private String defaultUnixUninstallerUIMode = "SAME_AS_INSTALLER";
    private String defaultPureJavaUninstallerUIMode = "SAME_AS_INSTALLER";
    private boolean pureJavaFollowsPlatformUIMode = true;
    private boolean shouldBuildOSXTargets = true;

    public static String[] getSerializableProperties() {
        return new String[] {"defaultWinInstallerUIMode", "defaultWin64InstallerUIMode", "defaultUnixInstallerUIMode", "defaultPureJavaInstallerUIMode",
            "defaultWinUninstallerUIMode", "defaultUnixUninstallerUIMode", "defaultPureJavaUninstallerUIMode",
            "pureJavaFollowsPlatformUIMode", "shouldBuildOSXTargets"};
    }

    public String getDefaultWinInstallerUIMode() { return defaultWinInstallerUIMode; }
    public void setDefaultWinInstallerUIMode(String s) { defaultWinInstallerUIMode = s; }
    /** The 64-bit Windows installer's mode (a project from before 64-bit launchers takes the Windows one). */
    public String getDefaultWin64InstallerUIMode() { return defaultWin64InstallerUIMode; }
    public void setDefaultWin64InstallerUIMode(String s) { defaultWin64InstallerUIMode = s; }
    public String getDefaultUnixInstallerUIMode() { return defaultUnixInstallerUIMode; }
    public void setDefaultUnixInstallerUIMode(String s) { defaultUnixInstallerUIMode = s; }
    public String getDefaultPureJavaInstallerUIMode() { return defaultPureJavaInstallerUIMode; }
    public void setDefaultPureJavaInstallerUIMode(String s) { defaultPureJavaInstallerUIMode = s; }
    public String getDefaultWinUninstallerUIMode() { return defaultWinUninstallerUIMode; }
    public void setDefaultWinUninstallerUIMode(String s) { defaultWinUninstallerUIMode = s; }
    public String getDefaultUnixUninstallerUIMode() { return defaultUnixUninstallerUIMode; }
    public void setDefaultUnixUninstallerUIMode(String s) { defaultUnixUninstallerUIMode = s; }
    public String getDefaultPureJavaUninstallerUIMode() { return defaultPureJavaUninstallerUIMode; }
    public void setDefaultPureJavaUninstallerUIMode(String s) { defaultPureJavaUninstallerUIMode = s; }
    public boolean getPureJavaFollowsPlatformUIMode() { return pureJavaFollowsPlatformUIMode; }
    public void setPureJavaFollowsPlatformUIMode(boolean b) { pureJavaFollowsPlatformUIMode = b; }
    /** False when the chosen UI modes cannot be used by Mac OS X installers. */
    public boolean getShouldBuildOSXTargets() { return shouldBuildOSXTargets; }
    public void setShouldBuildOSXTargets(boolean b) { shouldBuildOSXTargets = b; }
}
