package com.flexera.ia.vapp.datastructures;

/** The operating system of a virtual machine; the JeOS type picks the baseline VM templates. */
public class OSInformation {

    private String jeosType;

    public String getJeosType() {
        return jeosType;
    }

    public void setJeosType(String jeosType) {
        this.jeosType = jeosType;
    }
}
