package com.zerog.ia.installer;

import com.zerog.ia.script.ScriptObject;

import java.util.Enumeration;

/**
 * A project object that sits in a tree: its visual children are the objects shown under it.
 */
public interface HierarchicalScriptObject extends ScriptObject {

    /** The children in their order, or null when it can have none. */
    Enumeration getVisualChildren();
}
