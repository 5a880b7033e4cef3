package com.zerog.ia.installer.util;

import java.io.Serializable;
import java.util.Vector;

/**
 * A variable exchanged with a merge module (sub-installer). Type 0 is an input value handed to the
 * child, 1 an output value read back into the variable named by the value, 2 and 3 are the
 * advertised variables of the module itself. Phase 1 means the variable belongs to the install
 * phase. Two atoms are equal when their names are.
 */
public class SubInstallerVariableAtom implements Serializable {
    private String name;
    private String value;
    private int type;
    private String comment;
    private int phase;
    private boolean modified;

    public SubInstallerVariableAtom() {
    }

    public SubInstallerVariableAtom(String name, String value, int type, String comment, int phase, boolean modified) {
        this.name = name;
        this.value = value;
        this.type = type;
        this.comment = comment;
        this.phase = phase;
        this.modified = modified;
    }

    /** Converts a variable of the older form. */
    public SubInstallerVariableAtom(VariablePropertyDataIP old) {
        this(old.getName(), old.getValue(), old.getType(), old.getComment(), 0, false);
    }

    public static String[] getSerializableProperties() {
        return new String[] {"name", "value", "type", "comment", "phase", "modified"};
    }

    /** Replaces, in place, the variables of the older form by atoms. */
    public static void convertVariableAtoms(Vector atoms) {
        if (atoms == null) {
            return;
        }
        for (int i = 0; i < atoms.size(); i++) {
            if (atoms.elementAt(i) instanceof VariablePropertyDataIP) {
                atoms.setElementAt(new SubInstallerVariableAtom((VariablePropertyDataIP) atoms.elementAt(i)), i);
            }
        }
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

    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public boolean getModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof SubInstallerVariableAtom) && name != null && name.equals(((SubInstallerVariableAtom) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
