package unnamed;

import com.zerog.ia.installer.IAStatus;

import java.io.File;

/**
 * Checks the target of a file an action is about to write. passes() is the existence check: it
 * fails once a file is at the target (the action then asks whether to overwrite). check() is the
 * write check: it passes while nothing is there or the file there may be written over.
 */
public class TargetCheck {
    private String targetPath;
    private long checkLimit;
    private boolean passed = true;
    private String message = "";

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public void setTarget(String targetPath) {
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

    public void check() {
        File target = targetPath == null ? null : new File(targetPath);
        passed = target == null || !target.exists() || (target.isFile() && target.canWrite());
        message = passed ? "" : "Cannot write " + targetPath;
    }

    public boolean isPassed() {
        return passed;
    }

    public boolean canWrite() {
        return passed;
    }

    public String getMessage() {
        return message;
    }

    public IAStatus getStatus() {
        IAStatus status = new IAStatus(targetPath == null ? "" : targetPath);
        if (!passed) {
            status.appendStatus(message, IAStatus.ERROR);
        }
        return status;
    }
}
