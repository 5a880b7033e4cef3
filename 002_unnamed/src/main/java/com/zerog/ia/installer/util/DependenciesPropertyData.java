package com.zerog.ia.installer.util;

/**
 * One dependency of a custom action or rule: a file name (the property name) and the folder it
 * is taken from (the property value, kept raw, i.e. possibly starting with an access path such
 * as $IA_PROJECT_DIR$).
 */
public class DependenciesPropertyData {
    private String propertyName;
    private String propertyValue;

    public DependenciesPropertyData() {
    }

    public DependenciesPropertyData(String propertyName, String propertyValue) {
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    /** The folder with its access path resolved. */
    public String getPropertyValue() {
        return propertyValue == null ? null : ZGPathManager.getInstance().getSubstitutedFilePath(propertyValue);
    }

    public String getRawPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    @Override
    public String toString() {
        return propertyName + "=" + propertyValue;
    }
}
