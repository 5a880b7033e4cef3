package com.zerog.ia.installer;

import java.io.Serializable;

/**
 * One verb of a file association (a row of the designer's verb table): the verb ("open"), its
 * menu name, the command's argument pattern and its place in the command sequence.
 */
public class VerbTableData implements Serializable, Comparable<VerbTableData> {
    private String propertyCommandSequence = "";
    private String propertyVerb = "";
    private String propertyDisplayName = "";
    private String propertyArgument = "";

    public static String[] getSerializableProperties() {
        return new String[] {"propertyCommandSequence", "propertyVerb", "propertyDisplayName", "propertyArgument"};
    }

    public String getPropertyCommandSequence() {
        return propertyCommandSequence;
    }

    public void setPropertyCommandSequence(String s) {
        propertyCommandSequence = s;
    }

    public String getPropertyVerb() {
        return propertyVerb;
    }

    public void setPropertyVerb(String s) {
        propertyVerb = s;
    }

    public String getPropertyDisplayName() {
        return propertyDisplayName;
    }

    public void setPropertyDisplayName(String s) {
        propertyDisplayName = s;
    }

    public String getPropertyArgument() {
        return propertyArgument;
    }

    public void setPropertyArgument(String s) {
        propertyArgument = s;
    }

    /** Rows sort by their command sequence, numerically when both are numbers. */
    public int compareTo(VerbTableData other) {
        try {
            return Integer.compare(Integer.parseInt(propertyCommandSequence.trim()), Integer.parseInt(other.propertyCommandSequence.trim()));
        } catch (NumberFormatException e) {
            return propertyCommandSequence.compareTo(other.propertyCommandSequence);
        }
    }
}
