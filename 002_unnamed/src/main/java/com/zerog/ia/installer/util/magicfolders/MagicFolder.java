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
        register(new SystemDriveRootMF());
        register(new UserHomeMF());
        register(new DesktopMF());
        register(new JavaHomeMF());
        register(new DoNotInstallMF());
        register(new UserMagicFolder1MF());
        register(new UserMagicFolder2MF());
        register(new UserMagicFolder3MF());
        register(new UserMagicFolder4MF());
        register(new UserMagicFolder5MF());
        register(new WindowsFolderMF(159, "PROGRAM_FILES_DIR", "ProgramFiles", null));
        register(new WindowsFolderMF(973, "PROGRAM_FILES_DIR_X86", "ProgramFiles(x86)", null));
        register(new WindowsFolderMF(974, "PROGRAM_FILES_DIR_X64", "ProgramW6432", null));
        register(new WindowsFolderMF(981, "COMMON_APPDATA_DIR", "ProgramData", null));
        register(new WindowsFolderMF(158, "USER_SHORTCUTS", "APPDATA", "Microsoft" + File.separator + "Windows" + File.separator + "Start Menu" + File.separator + "Programs"));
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

    /** A new project starts with fresh user magic folders, not those of the project open before. */
    public static void initCustomizableMagicFolders() {
        register(new UserMagicFolder1MF());
        register(new UserMagicFolder2MF());
        register(new UserMagicFolder3MF());
        register(new UserMagicFolder4MF());
        register(new UserMagicFolder5MF());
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

    /** The canonical form of the path (links and "." / ".." resolved); the path itself when that fails. */
    public static String getCanonicalPath(String path) {
        if (path == null) {
            return null;
        }
        try {
            return new File(path).getCanonicalPath();
        } catch (java.io.IOException e) {
            return path;
        }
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

    /** Whether the folder exists on the platform the installer runs on. */
    public boolean isSupported() {
        return true;
    }

    /** The folder's name as the designer lists it: its variable without the $ delimiters. */
    public String getShortVisualName() {
        return variableName;
    }

    public String getLongVisualName() {
        return getVariableName();
    }

    /** The path a folder has before the installer or the user sets its variable; null for none. */
    public String getDefaultPath() {
        return null;
    }

    private static boolean initializePaths;

    /** Whether initializeAllMagicFolderPaths gives the folders their default paths (the installer's run). */
    public static void setInitializePaths(com.zerog.ia.installer.Installer installer, boolean initialize) {
        initializePaths = initialize;
    }

    /** Sets the variable of every registered folder that has a default path and no value yet. */
    public static void initializeAllMagicFolderPaths() {
        if (!initializePaths) {
            return;
        }
        for (MagicFolder folder : byId.values()) {
            String defaultPath = folder.getDefaultPath();
            Object current = VariableFacade.getInstance().getVariable(folder.variableName);
            if (defaultPath != null && (current == null || current.toString().length() == 0)) {
                VariableFacade.getInstance().setVariable(folder.variableName, defaultPath);
            }
        }
    }

    @Override
    public String toString() {
        return "$" + variableName + "$";
    }
}
