package unnamed;

import java.util.EventObject;

/**
 * What the uninstaller reports to its listeners: the category being removed and its progress, the
 * text to show, an exception, or the exit with its code and whether the exit was forced.
 */
public class UninstallEvent extends EventObject {
    private final String category;
    private final int percentDone;
    private final String displayText;
    private final Throwable exception;
    private final int exitCode;
    private final boolean forcedExit;

    public UninstallEvent(Object source, String category, int percentDone, String displayText, Throwable exception, int exitCode, boolean forcedExit) {
        super(source);
        this.category = category;
        this.percentDone = percentDone;
        this.displayText = displayText;
        this.exception = exception;
        this.exitCode = exitCode;
        this.forcedExit = forcedExit;
    }

    public String getCategory() {
        return category;
    }

    public int getPercentDone() {
        return percentDone;
    }

    public String getDisplayText() {
        return displayText;
    }

    public Throwable getException() {
        return exception;
    }

    public int getExitCode() {
        return exitCode;
    }

    public boolean isForcedExit() {
        return forcedExit;
    }
}
