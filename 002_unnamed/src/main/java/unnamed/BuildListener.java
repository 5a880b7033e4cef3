package unnamed;

import java.io.File;

/**
 * Told where a build put its output and how it ended, and, by the platform builders, of their
 * progress and errors.
 */
public interface BuildListener {

    void setBuildOutputLocation(File location);

    void setWebInstallersLocation(File location);

    void setCdRomInstallersLocation(File location);

    void setMergeModulesLocation(File location);

    /** 1 when the build succeeded, 0 when it failed. */
    void setOutcome(int outcome);

    void statusChanged(String status);

    void errorOccurred(Exception error);
}
