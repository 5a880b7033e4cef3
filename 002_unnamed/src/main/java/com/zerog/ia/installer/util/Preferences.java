package com.zerog.ia.installer.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import com.zerog.util.ZGUtil;

/**
 * The designer's and builder's user preferences: string and boolean properties kept in
 * preferences/designer.properties under the hidden tool directory of the user.
 */
public class Preferences {
    private static Preferences preferences;

    private final File file;
    private final Properties properties = new Properties();

    Preferences(File file) {
        this.file = file;
        if (file.isFile()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                System.err.println("Preferences: cannot read " + file + ": " + e.getMessage());
            }
        }
    }

    public static synchronized Preferences getPreferences() {
        if (preferences == null) {
            File dir = new File(ZGUtil.getHiddenIADirectory(), "preferences");
            preferences = new Preferences(new File(dir, "designer.properties"));
        }
        return preferences;
    }

    public String getStringProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public void setStringProperty(String key, String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    public boolean getBooleanProperty(String key) {
        return getBooleanProperty(key, false);
    }

    public boolean getBooleanProperty(String key, boolean defaultValue) {
        String value = properties.getProperty(key);
        return value == null ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
    }

    public void setBooleanProperty(String key, boolean value) {
        properties.setProperty(key, String.valueOf(value));
    }

    /** Writes the preferences to their file; a failure is reported and the values stay set. */
    public void writeProperties() {
        try {
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                properties.store(out, "Preferences");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            System.err.println("Preferences: cannot write " + file + ": " + e.getMessage());
        }
    }
}
