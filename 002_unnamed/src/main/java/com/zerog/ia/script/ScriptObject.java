package com.zerog.ia.script;

/**
 * An object stored in a project file. Its reference ID names it in the project and in the
 * external (locale) property files, where its externalized properties are kept as
 * <class name>.<reference ID>.<property>.
 */
public interface ScriptObject {

    String getReferenceID();

    /** Drops the current ID, so that a new one is given the next time it is asked for. */
    void resetReferenceID();

    /** Gives the ID back, so that it may name another object. */
    void releaseReferenceID();

    /** The bean properties kept in the locale files, or null when there are none. */
    String[] getExternalizedProperties();

    /** Whether the item at index of an externalized vector property is kept in the locale files. */
    default boolean canExternalizePropertyItem(String property, int index) {
        return true;
    }
}
