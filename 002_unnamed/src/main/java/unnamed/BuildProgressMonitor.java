package unnamed;

import java.io.File;

/**
 * Follows a command-line build: it keeps the outcome that runCommandLineBuild turns into the exit
 * code, and prints where the installers were written.
 */
public class BuildProgressMonitor implements BuildListener {

    private int status = 0;

    public int getStatus() {
        return status;
    }

    @Override
    public void setOutcome(int outcome) {
        status = outcome;
    }

    @Override
    public void setBuildOutputLocation(File location) {
        printLocation("Build output", location);
    }

    @Override
    public void setWebInstallersLocation(File location) {
        printLocation("Web installers", location);
    }

    @Override
    public void setCdRomInstallersLocation(File location) {
        printLocation("CD-ROM installers", location);
    }

    @Override
    public void setMergeModulesLocation(File location) {
        printLocation("Merge modules", location);
    }

    @Override
    public void statusChanged(String status) {
        System.out.println(status);
    }

    @Override
    public void errorOccurred(Exception error) {
        System.err.println(error.getMessage());
    }

    private static void printLocation(String label, File location) {
        if (location != null && location.getPath().length() > 0) {
            System.out.println(label + ": " + location.getAbsolutePath());
        }
    }
}
