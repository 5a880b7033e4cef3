package com.flexera.ia.vapp.baselinevm;

/** An installed baseline VM template: its display name and the path of its baseline info XML. */
public class BaselineVM {

    private final String displayName;
    private final String pathOfBaselineInfoXML;

    public BaselineVM(String displayName, String pathOfBaselineInfoXML) {
        this.displayName = displayName;
        this.pathOfBaselineInfoXML = pathOfBaselineInfoXML;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPathOfBaselineInfoXML() {
        return pathOfBaselineInfoXML;
    }
}
