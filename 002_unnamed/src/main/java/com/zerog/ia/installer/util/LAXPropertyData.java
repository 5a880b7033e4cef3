package com.zerog.ia.installer.util;

/**
 * A property of a launcher's .lax file (lax.class.path, lax.main.class, ...).
 */
public class LAXPropertyData extends PropertyData {

    public LAXPropertyData() {
    }

    public LAXPropertyData(String propertyName, String propertyValue, String propertyComment) {
        super(propertyName, propertyValue, propertyComment);
    }
}
