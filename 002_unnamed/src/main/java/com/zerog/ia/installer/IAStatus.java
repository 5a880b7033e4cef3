package com.zerog.ia.installer;

import java.util.Vector;

/**
 * The outcome of installing one piece: a success level and the messages that led to it.
 * Levels: 95 informational, 96 fatal error, 97 non-fatal error, 98 warning, 99 success;
 * the lowest level appended is the level of the status.
 */
public class IAStatus {
    public static final int INFO = 95;
    public static final int FATAL_ERROR = 96;
    public static final int ERROR = 97;
    public static final int WARNING = 98;
    public static final int SUCCESS = 99;

    /** One appended message with its level and the remedial action offered for it. */
    public static class ErrorEntry {
        public int level;
        public String message;
        public String remedialAction;
        /** Further detail written under the message in the XML log (for example a stack trace). */
        public String details;

        public ErrorEntry(int level, String message, String remedialAction) {
            this.level = level;
            this.message = message;
            this.remedialAction = remedialAction;
        }
    }

    private String actionName;
    private String destinationPath;
    private String destinationName;
    private int successLevel = SUCCESS;
    /** -3 leaves the status out of the install log; -2 reports it. */
    private int reportLevel = -2;
    private final Vector<ErrorEntry> errors = new Vector<ErrorEntry>();
    /** When the status was made, as the install log shows it. */
    private String date = java.text.DateFormat.getDateTimeInstance().format(new java.util.Date());
    private String iaStatusDate;
    private String targetName;
    private boolean rollbackEnabledOnErrorsOnAction;

    public String getDate() {
        return date;
    }

    public String getIaStatusDate() {
        return iaStatusDate;
    }

    public void setIaStatusDate(String iaStatusDate) {
        this.iaStatusDate = iaStatusDate;
    }

    /** What the action worked on; in uninstall mode the old file name. Defaults to the destination name. */
    public String getTargetName() {
        return targetName != null ? targetName : destinationName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    private String remedialText;

    /** A remedial text for the whole status, shown before those of the entries. */
    public void setRemedialText(String remedialText) {
        this.remedialText = remedialText;
    }

    /** The remedial actions offered for the entries, one a line. */
    public String getRemedialAction() {
        StringBuilder b = new StringBuilder(remedialText == null ? "" : remedialText);
        for (ErrorEntry e : errors) {
            if (e.remedialAction != null && e.remedialAction.length() > 0) {
                b.append(b.length() > 0 ? "\n" : "").append(e.remedialAction);
            }
        }
        return b.toString();
    }

    /** Whether an error of the action that made this status starts a rollback. */
    public boolean getRollbackEnabledOnErrorsOnAction() {
        return rollbackEnabledOnErrorsOnAction;
    }

    public void setRollbackEnabledOnErrorsOnAction(boolean b) {
        rollbackEnabledOnErrorsOnAction = b;
    }

    public String getActionDescription() {
        return actionName;
    }

    public IAStatus(String actionName) {
        this.actionName = actionName;
    }

    public IAStatus(InstallPiece piece, int level) {
        this(piece, "", level);
    }

    /** A status of something that is not an install piece (an RPM spec, an uninstall service). */
    public IAStatus(Object source, int level) {
        this(String.valueOf(source));
        appendStatus(level);
    }

    /** A status whose log line is the given description rather than the piece's log description. */
    public IAStatus(InstallPiece piece, int level, String description) {
        this(description);
        appendStatus(level);
    }

    public IAStatus(InstallPiece piece, String message, int level) {
        this(piece == null ? "" : piece instanceof InstallablePiece ? ((InstallablePiece) piece).getLogDescription() : piece.getVisualNameSelf());
        appendStatus(message, level);
    }

    public void appendStatus(int level) {
        appendStatus("", level);
    }

    public void appendStatus(String message, int level) {
        appendStatus(message, level, null);
    }

    /** A caught failure, as a non-fatal error. */
    public void appendStatus(Throwable t) {
        appendStatus(String.valueOf(t), ERROR);
    }

    public void appendStatus(String message, int level, String remedialAction) {
        errors.addElement(new ErrorEntry(level, message, remedialAction));
        if (level != INFO && level < successLevel) {
            successLevel = level;
        }
    }

    public int getSuccessLevel() {
        return successLevel;
    }

    /** Takes over the entries of another status; the lower success level wins. */
    public void mergeStatus(IAStatus other) {
        if (other == null) {
            return;
        }
        for (ErrorEntry e : other.errors) {
            appendStatus(e.message, e.level, e.remedialAction);
        }
    }

    public int getReportLevel() {
        return reportLevel;
    }

    public void setReportLevel(int reportLevel) {
        this.reportLevel = reportLevel;
    }

    public boolean reportsStatus() {
        return reportLevel != -3;
    }

    public boolean reportsRemedialAction() {
        if (remedialText != null && remedialText.length() > 0) {
            return true;
        }
        for (ErrorEntry e : errors) {
            if (e.remedialAction != null && e.remedialAction.length() > 0) {
                return true;
            }
        }
        return false;
    }

    /** The action name with the remedial actions offered for its entries. */
    public String getRemedialActionLine() {
        StringBuilder b = new StringBuilder(actionName == null ? "" : actionName);
        for (ErrorEntry e : errors) {
            if (e.remedialAction != null && e.remedialAction.length() > 0) {
                b.append(": ").append(e.remedialAction);
            }
        }
        return b.toString();
    }

    public String getSuccessLevelString(int level) {
        switch (level) {
        case FATAL_ERROR: return "Fatal Error";
        case ERROR: return "Error";
        case WARNING: return "Warning";
        case SUCCESS: return "Successful";
        default: return "Info";
        }
    }

    /** The lines of the install log for this status: its level and name, then each message. */
    public Vector<String> report() {
        Vector<String> lines = new Vector<String>();
        lines.addElement(getSuccessLevelString(successLevel) + ": " + (actionName == null ? "" : actionName));
        for (ErrorEntry e : errors) {
            if (e.message != null && e.message.trim().length() > 0) {
                lines.addElement("    " + getSuccessLevelString(e.level) + ": " + e.message);
            }
        }
        return lines;
    }

    public Vector<ErrorEntry> getErrors() {
        return errors;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionDescription(String actionName) {
        this.actionName = actionName;
    }

    public String getDestinationPath() {
        return destinationPath;
    }

    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(actionName == null ? "" : actionName).append(" [").append(successLevel).append(']');
        for (ErrorEntry e : errors) {
            if (e.message != null && e.message.length() > 0) {
                b.append(' ').append(e.message);
            }
        }
        return b.toString();
    }
}
