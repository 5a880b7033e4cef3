package com.zerog.ia.installer;

/**
 * A build tag: a name that pieces and build configurations are marked with, so that a
 * configuration builds only the pieces of its tags. Tags of a merged project keep an "I-" prefix
 * and are flagged as imported.
 */
public class Tag {
    private String tagName;
    private boolean tagImportedFromMergeModule;

    public static String[] getSerializableProperties() {
        return new String[] {"tagName", "tagImportedFromMergeModule"};
    }

    public Tag() {
    }

    public Tag(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public boolean isTagImportedFromMergeModule() {
        return tagImportedFromMergeModule;
    }

    public void setTagImportedFromMergeModule(boolean imported) {
        this.tagImportedFromMergeModule = imported;
    }

    @Override
    public String toString() {
        return tagName;
    }
}
