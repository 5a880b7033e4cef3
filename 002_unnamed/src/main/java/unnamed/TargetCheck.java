package unnamed;

import java.io.File;

/**
 * Checks the target of a file an action is about to write: the check passes while nothing stands
 * at the target path, and fails once a file is there (the action then asks whether to overwrite).
 */
public class TargetCheck {
    private String targetPath;
    private long checkLimit;

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    /** How many prompts the check may lead to; kept for the prompt that follows a failed check. */
    public void setCheckLimit(long checkLimit) {
        this.checkLimit = checkLimit;
    }

    public long getCheckLimit() {
        return checkLimit;
    }

    public boolean passes() {
        return targetPath == null || !new File(targetPath).exists();
    }
}
