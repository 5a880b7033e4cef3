package com.zerog.ia.installer.util;

/**
 * The designer's registration: the product code saved per registration type (e.g. "Ent"), kept in
 * the designer's preferences.
 */
public class RegistrationInfo {

    private static final String KEY = "designer.registration.productcode.";

    public String getProductCode(String type) {
        return Preferences.getPreferences().getStringProperty(KEY + type, "");
    }

    public void setProductCode(String code, String type) {
        Preferences.getPreferences().setStringProperty(KEY + type, code == null ? "" : code);
    }

    public void save() {
        Preferences.getPreferences().writeProperties();
    }
}
