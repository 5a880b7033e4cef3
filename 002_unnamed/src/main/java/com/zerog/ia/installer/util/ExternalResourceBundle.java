package com.zerog.ia.installer.util;

/**
 * A resource bundle of the project's own locale texts: its name (references read $L{name.key})
 * and the path of its properties files in the project.
 */
public class ExternalResourceBundle {
    private String bundleName;
    private String resourcePath;

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    private java.io.File getBundleFolder() {
        java.io.File f = new java.io.File(resourcePath);
        return f.isDirectory() ? f : f.getAbsoluteFile().getParentFile();
    }

    /**
     * The base name of the bundle's files: the resource path's file name without ".properties"
     * and without a locale suffix (_xx or _xx_YY) of one of the given locales; the bundle name
     * when the path is a folder.
     */
    public String getSourceBundleName(java.util.Vector locales) {
        java.io.File f = new java.io.File(resourcePath);
        if (f.isDirectory()) {
            return bundleName;
        }
        String name = f.getName();
        if (name.endsWith(".properties")) {
            name = name.substring(0, name.length() - ".properties".length());
        }
        for (Object locale : locales) {
            String suffix = "_" + locale;
            if (name.endsWith(suffix)) {
                return name.substring(0, name.length() - suffix.length());
            }
        }
        return name;
    }

    /** The bundle's files for the given locales (and its default file), those that exist. */
    public java.util.Vector getALLResourceFiles(java.util.Vector locales) {
        java.util.Vector files = new java.util.Vector();
        java.io.File folder = getBundleFolder();
        String base = getSourceBundleName(locales);
        java.io.File defaultFile = new java.io.File(folder, base + ".properties");
        if (defaultFile.isFile()) {
            files.addElement(defaultFile.getPath());
        }
        for (Object locale : locales) {
            java.io.File localeFile = new java.io.File(folder, base + "_" + locale + ".properties");
            if (localeFile.isFile()) {
                files.addElement(localeFile.getPath());
            }
        }
        return files;
    }
}
