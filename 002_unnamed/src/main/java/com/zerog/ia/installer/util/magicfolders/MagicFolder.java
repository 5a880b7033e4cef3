package com.zerog.ia.installer.util.magicfolders;

import com.zerog.ia.installer.util.VariableFacade;

import java.io.File;
import java.util.Hashtable;

/**
 * A named destination folder whose path is the value of an install variable, so that it is
 * chosen when the installer runs (for example the install folder the user picks).
 */
public class MagicFolder {
    private static final Hashtable<Integer, MagicFolder> byId = new Hashtable<Integer, MagicFolder>();
    private static final Hashtable<String, MagicFolder> byVariable = new Hashtable<String, MagicFolder>();

    static {
        register(new InstallDirMF());
    }

    /** The separator that paths are given with: the system's, or the variable $/$. */
    private static String fileSeparator = File.separator;

    private final int id;
    private final String variableName;

    protected MagicFolder(int id, String variableName) {
        this.id = id;
        this.variableName = variableName;
    }

    public static void register(MagicFolder folder) {
        byId.put(folder.id, folder);
        byVariable.put(folder.variableName, folder);
    }

    /** The folder with the given id, or null. */
    public static MagicFolder get(int id) {
        return byId.get(id);
    }

    /** The folder for a variable name, given with or without $ delimiters, or null. */
    public static MagicFolder getByVariableName(String name) {
        return byVariable.get(name.replace("$", "").trim());
    }

    public int getId() {
        return id;
    }

    /** The variable with its $ delimiters, as the actions substitute it. */
    public String getVariableName() {
        return "$" + variableName + "$";
    }

    /** Paths are given with the file separator variable $/$, so they hold on any platform. */
    public static void useVariableFileSeparator() {
        fileSeparator = "$/$";
    }

    public static void useSystemFileSeparator() {
        fileSeparator = File.separator;
    }

    /** The current value of the folder's variable; "" while it is not set. */
    public String getPath() {
        String path = VariableFacade.getInstance().substitute("$" + variableName + "$");
        return fileSeparator.equals(File.separator) ? path : path.replace(File.separator, fileSeparator);
    }

    @Override
    public String toString() {
        return "$" + variableName + "$";
    }
}
