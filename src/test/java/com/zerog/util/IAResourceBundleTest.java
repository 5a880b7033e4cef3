package com.zerog.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class IAResourceBundleTest {

    private final Locale desired = IAResourceBundle.getDesiredLocale();
    private final Locale designer = IAResourceBundle.getDesignerLocale();

    @AfterEach
    void restore() {
        IAResourceBundle.createBundleAndSetAsBundleDefault(designer);
        IAResourceBundle.setDefaultLocale(Locale.ENGLISH);
        IAResourceBundle.setDesiredLocale(desired);
    }

    @Test
    void valueIsTheTextOfTheKeyOrTheKeyItself() {
        assertEquals("Installation Log Details", IAResourceBundle.getValue("Installer.installLog.installLogDetail"));
        assertEquals("No.Such.Key", IAResourceBundle.getValue("No.Such.Key"));
    }

    @Test
    void installerLocaleChangesWithoutMovingTheDesignerLocale() {
        IAResourceBundle.createBundleAndSetAsBundleDefault(Locale.ENGLISH);
        IAResourceBundle.setDesiredLocale(Locale.GERMAN);
        assertEquals(Locale.GERMAN, IAResourceBundle.getDesiredLocale());
        assertEquals(Locale.ENGLISH, IAResourceBundle.getDesignerLocale());
        // no German texts ship: the text falls back to the default (English) bundle
        assertEquals("Summary", IAResourceBundle.getValue("Installer.installLog.summary"));

        IAResourceBundle.createBundleAndSetAsBundleDefault(Locale.FRENCH);
        assertEquals(Locale.FRENCH, IAResourceBundle.getDesignerLocale());
        assertEquals(Locale.FRENCH, IAResourceBundle.getDesiredLocale());
        assertEquals("Summary", IAResourceBundle.getValue("Installer.installLog.summary", Locale.FRENCH));
    }
}
