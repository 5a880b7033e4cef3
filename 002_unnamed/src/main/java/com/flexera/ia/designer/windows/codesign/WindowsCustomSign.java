package com.flexera.ia.designer.windows.codesign;

/**
 * The project's choice between the product's signing (signSelect 0) and a signing tool of the
 * user's (signSelect 1: the tool and its arguments).
 */
public class WindowsCustomSign {
    private int signSelect = 0;
    private String extool = "";
    private String extarg = "";

    public static String[] getSerializableProperties() {
        return new String[] {"signSelect", "extool", "extarg"};
    }

    public int getSignSelect() {
        return signSelect;
    }

    public void setSignSelect(int signSelect) {
        this.signSelect = signSelect;
    }

    public String getExtool() {
        return extool;
    }

    public void setExtool(String extool) {
        this.extool = extool == null ? "" : extool;
    }

    public String getExtarg() {
        return extarg;
    }

    public void setExtarg(String extarg) {
        this.extarg = extarg == null ? "" : extarg;
    }
}
