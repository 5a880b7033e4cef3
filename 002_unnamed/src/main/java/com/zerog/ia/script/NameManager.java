package com.zerog.ia.script;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import com.zerog.ia.installer.Installer;

/**
 * The registry of the reference IDs that name the objects of a project (in the project file and
 * in the locale property keys "<class>.<reference ID>.<property>"), the marks the class optimiser
 * sets on the objects a build reaches, and the file-name munging of built names.
 */
public class NameManager {

    private static NameManager instance;

    private final Map objectsById = new HashMap();
    private final Map idsByObject = new IdentityHashMap();
    private final Map marks = new IdentityHashMap();
    private Hashtable changeHash = new Hashtable();
    private final Random random = new Random();

    public static synchronized NameManager getInstance() {
        if (instance == null) {
            instance = new NameManager();
        }
        return instance;
    }

    /** The object's ID, a new one (12 hex digits) if it has none. */
    public synchronized String getReferenceID(Object object) {
        String id = (String) idsByObject.get(object);
        if (id == null) {
            do {
                // 12 hex digits: the locale files' keys are <class>.<12 hex digit ID>.<property>
                id = String.format("%012X", random.nextLong() & 0xFFFFFFFFFFFFL);
            } while (objectsById.containsKey(id));
            register(id, object);
        }
        return id;
    }

    /** Names the object by an ID read from a project file. */
    public synchronized void register(String id, Object object) {
        Object old = objectsById.put(id, object);
        if (old != null && old != object) {
            idsByObject.remove(old);
        }
        idsByObject.put(object, id);
    }

    /** Frees the object's ID for other objects. */
    public synchronized void releaseReferenceID(Object object) {
        String id = (String) idsByObject.remove(object);
        if (id != null) {
            objectsById.remove(id);
        }
    }

    public synchronized Object getObjectByID(String id) {
        return id == null ? null : objectsById.get(id);
    }

    public synchronized void clearReferenceIDs() {
        objectsById.clear();
        idsByObject.clear();
    }

    /**
     * Gives every object of the project a fresh ID; the renames (old ID to new ID) are kept in the
     * change table until flushed, so the locale files' keys can follow.
     */
    public synchronized void resetAllReferenceIDs(Installer installer) {
        Vector objects = installer.getAllVisualChildren();
        objects.insertElementAt(installer, 0);
        for (Enumeration e = objects.elements(); e.hasMoreElements();) {
            Object object = e.nextElement();
            if (object instanceof ScriptObject) {
                ScriptObject scriptObject = (ScriptObject) object;
                String oldId = scriptObject.getReferenceID();
                scriptObject.resetReferenceID();
                String newId = scriptObject.getReferenceID();
                if (oldId != null && newId != null && !oldId.equals(newId)) {
                    changeHash.put(oldId, newId);
                }
            }
        }
    }

    /** Reference IDs renamed since the last flush: old ID to new ID. */
    public synchronized Hashtable getChangeHash() {
        return changeHash;
    }

    public synchronized void flushChangeHash() {
        changeHash = new Hashtable();
    }

    public synchronized void mark(Object object) {
        marks.put(object, Boolean.TRUE);
    }

    public synchronized boolean isMarked(Object object) {
        return marks.containsKey(object);
    }

    public synchronized void purgeMarks() {
        marks.clear();
    }

    /** A Java identifier made of the name: other characters become '_', a leading digit gets one. */
    public static String munge(String name) {
        String s = munge(name, false, false, false);
        return s.length() == 0 || Character.isJavaIdentifierStart(s.charAt(0)) ? s : "_" + s;
    }

    /**
     * The name with every character but letters, digits and '_' turned into '_'; spaces, dashes and
     * dots are kept when allowed.
     */
    public static String munge(String name, boolean allowSpaces, boolean allowDashes, boolean allowDots) {
        StringBuffer sb = new StringBuffer(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean keep = (c < 128 && Character.isLetterOrDigit(c)) || c == '_'
                    || (allowSpaces && c == ' ') || (allowDashes && c == '-') || (allowDots && c == '.');
            sb.append(keep ? c : '_');
        }
        return sb.toString();
    }
}
