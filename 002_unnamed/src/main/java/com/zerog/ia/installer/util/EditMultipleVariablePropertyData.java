package com.zerog.ia.installer.util;

import java.io.Serializable;

/**
 * One variable an EditMultipleVariables action sets: its name ($ delimiters optional) and value.
 */
public class EditMultipleVariablePropertyData implements Serializable {
    private String propertyName = "";
    private String propertyValue = "";

    public static String[] getSerializableProperties() {
        return new String[] {"propertyName", "propertyValue"};
    }

    public EditMultipleVariablePropertyData() {
    }

    public EditMultipleVariablePropertyData(String propertyName, String propertyValue) {
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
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
}
