package com.flexera.ia.designer.windows.codesign;

import com.zerog.ia.installer.Installer;

/**
 * Signs Windows installer executables and launchers after a build. The signing tools
 * (IAWinDigiSign.exe or a user's external tool) run only on Windows, and the callers call in only
 * when ZGUtil.WIN32. This build has no Windows signing step: nothing is signed and the result is
 * ERROR_NOT_WINDOWS.
 */
public class WindowsCodeSignUtil {

    public static final int SUCCESS = 0;

    /** The host is not Windows: the Windows signing tools cannot run. */
    public static final int ERROR_NOT_WINDOWS = 801;

    private static boolean signChoice = false;

    private static String hexcode = "0x0";

    /** Signs the executable with the product's signing tool and the project's certificate settings. */
    public static int signExecutableAndLaunchers(String executablePath, String signToolPath, WindowsCodeSign codeSign, Installer installer) {
        signChoice = false;
        return runOnWindowsOnly();
    }

    /** Signs the executable with the user's external tool (extool and its arguments). */
    public static int signExecutableAndLaunchersWithExternalTool(String executablePath, String externalTool, WindowsCustomSign customSign, Installer installer, String externalArguments) {
        signChoice = true;
        return runOnWindowsOnly();
    }

    // Windows-only native step (the signing tools are Windows executables): not done in this build.
    private static int runOnWindowsOnly() {
        hexcode = Integer.toHexString(ERROR_NOT_WINDOWS);
        return ERROR_NOT_WINDOWS;
    }

    /** The resource key that describes a signing result code. */
    public static String getErrorDescKey(int errorCode) {
        return "Designer.Build.BuildInstaller.codeSignError." + errorCode;
    }

    /** True when the last signing used the external tool. */
    public static boolean getSignChoice() {
        return signChoice;
    }

    /** The last error code in hexadecimal. */
    public static String getHexcode() {
        return "0x" + hexcode;
    }
}
