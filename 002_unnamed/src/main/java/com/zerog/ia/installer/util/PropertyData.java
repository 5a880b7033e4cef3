package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;

/**
 * One property of a generated properties file: its name, its value (kept raw) and a comment.
 */
public class PropertyData {
    private String propertyName;
    private String propertyValue;
    private String propertyComment;
    private transient Installer installer;

    public static String[] getSerializableProperties() {
        return new String[] {"propertyName", "propertyValue", "propertyComment"};
    }

    public PropertyData() {
    }

    public PropertyData(String propertyName, String propertyValue, String propertyComment) {
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
        this.propertyComment = propertyComment;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    public String getPropertyComment() {
        return propertyComment;
    }

    public void setPropertyComment(String propertyComment) {
        this.propertyComment = propertyComment;
    }

    public Installer getInstaller() {
        return installer;
    }

    public void setInstaller(Installer installer) {
        this.installer = installer;
    }
}
