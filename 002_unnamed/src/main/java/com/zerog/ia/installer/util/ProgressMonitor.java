package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;

import unnamed.ProgressIndicator;

/**
 * The progress of the installer's launch, shown on the splash screen's bar: each step of the
 * start-up moves it on by one, up to 100.
 */
public class ProgressMonitor {
    private static ProgressIndicator progressBar;
    private static int value = 0;

    public static synchronized void setProgressBar(ProgressIndicator bar) {
        progressBar = bar;
        if (bar != null) {
            bar.setValue(value);
        }
    }

    public static synchronized void updateScriptIncrement() {
        if (value < 100) {
            value++;
        }
        if (progressBar != null) {
            progressBar.setValue(value);
        }
    }

    /** The licence the installer was built under; the project script records none. */
    public static String getScriptIdentifier() {
        return "";
    }

    /** The build of the installer, as written into the install script. */
    public static String getBuildIdentifier() {
        return Installer.getScriptBuildInfo();
    }
}
