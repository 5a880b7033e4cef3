package com.zerog.ia.installer.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import unnamed.StringResolver;

/**
 * Resolves references to the project's own locale texts, $L{bundle.key}. Each bundle added is read
 * from userLocales/<bundle>_<locale>.properties on the class path (where the installer carries
 * them), the desired locale before the default one.
 */
public class ExternalResourceStringResolver implements StringResolver {
    private static final String START = "$L{";

    private final Vector bundleNames = new Vector();
    private final Vector bundleTexts = new Vector();

    public void addResourceBundle(String bundleName, Locale desiredLocale, Locale defaultLocale) {
        Properties texts = new Properties();
        // the default locale's texts first, so that the desired locale's replace them
        load(texts, bundleName, defaultLocale);
        if (desiredLocale != null && !desiredLocale.equals(defaultLocale)) {
            load(texts, bundleName, desiredLocale);
        }
        bundleNames.addElement(bundleName);
        bundleTexts.addElement(texts);
    }

    private static void load(Properties texts, String bundleName, Locale locale) {
        if (locale == null) {
            return;
        }
        String name = "userLocales/" + bundleName + "_" + locale + ".properties";
        ClassLoader loader = ExternalResourceStringResolver.class.getClassLoader();
        InputStream in = loader == null ? null : loader.getResourceAsStream(name);
        if (in == null) {
            return;
        }
        try {
            try {
                texts.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // an unreadable bundle leaves its references unresolved
        }
    }

    public int[] find(String text, int fromIndex) {
        if (text == null) {
            return null;
        }
        int start = text.indexOf(START, fromIndex);
        if (start < 0) {
            return null;
        }
        int end = text.indexOf('}', start + START.length());
        return end < 0 ? null : new int[] {start, end + 1};
    }

    public String getValueOfVariable(String reference, boolean[] isDVariable) {
        if (reference == null || !reference.startsWith(START) || !reference.endsWith("}")) {
            return null;
        }
        String qualifiedKey = reference.substring(START.length(), reference.length() - 1);
        for (int i = 0; i < bundleNames.size(); i++) {
            String prefix = bundleNames.elementAt(i) + ".";
            if (qualifiedKey.startsWith(prefix)) {
                String value = ((Properties) bundleTexts.elementAt(i)).getProperty(qualifiedKey.substring(prefix.length()));
                if (value != null) {
                    if (isDVariable != null && isDVariable.length > 0) {
                        isDVariable[0] = true;
                    }
                    return value;
                }
            }
        }
        return null;
    }
}
