package com.zerog.ia.installer.util;

import java.util.Locale;

/** Hands out the installer's BidiUtil, for the locale the installer runs in. */
public class BidiUtilFactory {
    private static BidiUtil instance = new BidiUtilImpl(null);

    /** Sets the locale whose text direction the installer's UI follows. */
    public static synchronized void initialize(Locale locale) {
        instance = new BidiUtilImpl(locale);
    }

    public static synchronized BidiUtil getInstance() {
        return instance;
    }
}
