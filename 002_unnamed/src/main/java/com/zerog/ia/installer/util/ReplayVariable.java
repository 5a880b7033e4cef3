package com.zerog.ia.installer.util;

/**
 * How a variable is treated when variables are written out for replay (response files, logs): by
 * its operation, 2 leaves it out, 3 writes it empty, 4 keeps it encrypted, anything else writes
 * it as it is.
 */
public class ReplayVariable {
    private String variableName;
    private int currentOperation;

    public ReplayVariable() {
    }

    public ReplayVariable(String variableName, int currentOperation) {
        this.variableName = variableName;
        this.currentOperation = currentOperation;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public int getCurrentOperation() {
        return currentOperation;
    }

    public void setCurrentOperation(int currentOperation) {
        this.currentOperation = currentOperation;
    }
}
