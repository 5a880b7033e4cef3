package com.zerog.ia.installer;

/**
 * A step of the install: runs its own work when its rules, and those of its visual parents, pass.
 */
public abstract class Action extends InstallablePiece implements Installable {

    /** What an action's description shows while nothing is chosen yet. */
    public static final String NONE_YET = com.zerog.util.IAResourceBundle.getValue("Designer.Customizer.noFileSpecified");

    public abstract IAStatus installSelf() throws Exception;

    /** Runs the action's own work; with recordStatus its status goes into the install log. */
    public IAStatus installSelf(boolean recordStatus) throws Exception {
        IAStatus status = installSelf();
        if (recordStatus && status != null) {
            IAStatusLog.getInstance().addStatus(status);
        }
        return status;
    }

    /**
     * A new action of the built-in class with the given simple name (in the actions package), or
     * null when there is no such action.
     */
    public static Action createInstance(String className) {
        try {
            return (Action) Class.forName("com.zerog.ia.installer.actions." + className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            System.err.println("Action: cannot create " + className + ": " + e);
            return null;
        }
    }

    /**
     * Whether the action class of that name (in com.zerog.ia.installer.actions) is packed with the
     * running program: an uninstaller is built without the install-only actions.
     */
    public static boolean isFound(String actionClassName) {
        try {
            Class.forName("com.zerog.ia.installer.actions." + actionClassName, false, Action.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /** True for an action that runs a process and waits for it to end (see Exec); others do not. */
    public boolean getWaitForProcess() {
        return false;
    }

    public String getLogDescription() {
        return getVisualNameSelf();
    }

    /** The action's place in the uninstaller's order: actions with higher numbers are undone first. */
    public int getUninstallSequenceNum() {
        return 0;
    }

    /** Records something the action installed that the uninstaller (or a rollback) removes. */
    public void addActionResource(unnamed.UninstallRecorder.Record resource) {
        unnamed.UninstallRecorder.getInstance().addRecord(resource);
    }

    /** Records a file the action installed, for the uninstaller and for rollback. */
    public void registerInstalledFile(unnamed.UninstallRecorder.Record record) {
        unnamed.UninstallRecorder.getInstance().addRecord(record);
    }

    /** Puts the piece among this action's visual children right after the given one (last when it is none of them). */
    public void insertVisualInstallable(InstallPiece piece, InstallPiece after) {
        int index = getIndexOfVisualChild(after);
        addVisualChild(piece, index < 0 ? -1 : index + 1);
    }

    /** Records what the action put on disk, for the uninstaller and for rollback. */
    public void addLogEntry(unnamed.UninstallRecorder.Record record) {
        unnamed.UninstallRecorder.getInstance().addRecord(record);
    }
}
