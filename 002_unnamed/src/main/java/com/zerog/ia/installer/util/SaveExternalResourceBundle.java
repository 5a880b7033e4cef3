package com.zerog.ia.installer.util;

import java.io.Serializable;
import java.util.Vector;

/**
 * The external resource bundles of a parent installer, serialized to a temp file so that a merge
 * module (and its uninstaller) can use the parent's bundles.
 */
public class SaveExternalResourceBundle implements Serializable {
    private static final long serialVersionUID = 1L;

    private Vector externalResourceBundle;

    public Vector getExternalResourceBundle() {
        return externalResourceBundle;
    }

    public void setExternalResourceBundle(Vector externalResourceBundle) {
        this.externalResourceBundle = externalResourceBundle;
    }
}
