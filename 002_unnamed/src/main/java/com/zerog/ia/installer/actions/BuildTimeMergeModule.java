package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.VariableManager;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.BuildLog;

/**
 * A merge module merged into the project when it is built: its actions are this group's children,
 * it brings its own step labels, and it sets its own variables while the wizard is inside it
 * (prepareVariables on entering, resolveVariables on leaving, which gives the installer's values
 * back). The module's file (mergeModulePath) must be there when the project is built.
 */
public class BuildTimeMergeModule extends ActionGroup {
    private String rawMergeModulePath;
    private Vector installLabels = new Vector();
    private Hashtable moduleVariables = new Hashtable();
    private transient Hashtable savedVariables;

    public static String[] getSerializableProperties() {
        return new String[] { "groupName", "description", "mergeModulePath", "installLabels", "moduleVariables" };
    }

    public String getMergeModulePath() {
        return pathManager.restorePath(rawMergeModulePath);
    }

    public void setMergeModulePath(String path) {
        rawMergeModulePath = pathManager.createPathBasedOnAccessPath(path);
    }

    public Vector getInstallLabels() {
        return installLabels;
    }

    public void setInstallLabels(Vector installLabels) {
        this.installLabels = installLabels == null ? new Vector() : installLabels;
    }

    /** The step labels with their variables resolved. */
    public Vector getResolvedInstallLabels() {
        Vector resolved = new Vector(installLabels.size());
        for (int i = 0; i < installLabels.size(); i++) {
            Object label = installLabels.elementAt(i);
            resolved.addElement(label == null ? "" : variableFacade.substitute(label.toString()));
        }
        return resolved;
    }

    public Hashtable getModuleVariables() {
        return moduleVariables;
    }

    public void setModuleVariables(Hashtable moduleVariables) {
        this.moduleVariables = moduleVariables == null ? new Hashtable() : moduleVariables;
    }

    /** Entering the module: its variables take their module values; the installer's are kept. */
    public void prepareVariables() {
        if (savedVariables != null) {
            return;
        }
        VariableManager vm = VariableManager.getInstance();
        savedVariables = new Hashtable();
        for (Enumeration e = moduleVariables.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            Object old = vm.getVariable(name);
            savedVariables.put(name, old == null ? "" : old);
            vm.setVariable(name, moduleVariables.get(name));
        }
    }

    /** Leaving the module: the values it set are kept as its own, and the installer's come back. */
    public void resolveVariables() {
        if (savedVariables == null) {
            return;
        }
        VariableManager vm = VariableManager.getInstance();
        for (Enumeration e = savedVariables.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            Object value = vm.getVariable(name);
            if (value != null) {
                moduleVariables.put(name, value);
            }
            vm.setVariable(name, savedVariables.get(name));
        }
        savedVariables = null;
    }

    /** Reports a module whose file is missing, so that the build does not go on without it. */
    public void ensureMergeResources() {
        if (rawMergeModulePath == null || rawMergeModulePath.length() == 0) {
            return;
        }
        File module = new File(pathManager.getSubstitutedFilePath(getMergeModulePath()));
        if (!module.exists()) {
            BuildLog.getInstance().reportMessage(getVisualNameSelf() + ": merge module not found: " + module.getPath(), true);
        }
    }
}
