package com.zerog.ia.installer;

import java.util.Hashtable;

/**
 * A condition attached to an install piece; the piece takes part only while all its rules pass.
 */
public abstract class Rule extends InstallPiece {
    /**
     * @param variableValues values chosen for variables that are not set yet, or null
     */
    public abstract boolean checkSelf(Hashtable variableValues);
}
