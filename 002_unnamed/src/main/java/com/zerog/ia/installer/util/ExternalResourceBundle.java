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
}
