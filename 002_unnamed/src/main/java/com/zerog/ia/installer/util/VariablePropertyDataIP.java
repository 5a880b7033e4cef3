package com.zerog.ia.installer.util;

import java.io.Serializable;

/**
 * The older form of a merge module variable, kept so that old projects load; it is converted to a
 * SubInstallerVariableAtom.
 */
public class VariablePropertyDataIP implements Serializable {
    private String name;
    private String value;
    private int type;
    private String comment;

    public static String[] getSerializableProperties() {
        return new String[] {"name", "value", "type", "comment"};
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
