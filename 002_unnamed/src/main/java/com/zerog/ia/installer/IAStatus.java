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
    private final Vector<ErrorEntry> errors = new Vector<ErrorEntry>();

    public IAStatus(String actionName) {
        this.actionName = actionName;
    }

    public IAStatus(InstallPiece piece, int level) {
        this(piece, "", level);
    }

    public IAStatus(InstallPiece piece, int level, String message) {
        this(piece, message, level);
    }

    public IAStatus(InstallPiece piece, String message, int level) {
        this(piece == null ? "" : piece.getVisualNameSelf());
        appendStatus(message, level);
    }

    public void appendStatus(int level) {
        appendStatus("", level);
    }

    public void appendStatus(String message, int level) {
        appendStatus(message, level, null);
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
