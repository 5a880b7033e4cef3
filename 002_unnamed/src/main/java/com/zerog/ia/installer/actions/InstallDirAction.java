package com.zerog.ia.installer.actions;

/**
 * The panel where the user chooses the install folder ($USER_INSTALL_DIR$).
 */
public class InstallDirAction extends InstallPanelAction {
    private String message = "Where would you like to install?";

    public static String[] getSerializableProperties() {
        return new String[] {"title", "message"};
    }

    public InstallDirAction() {
        setTitle("Choose Install Folder");
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Whether an answer names a folder that can be installed to: an absolute path that is no file
     * and is a folder, or can be made one (its nearest existing parent is a folder that can be
     * written). The wizard and the console refuse any other answer, an empty one too.
     */
    public static boolean isValidInstallDir(String answer) {
        if (answer == null || answer.trim().length() == 0) {
            return false;
        }
        java.io.File dir = new java.io.File(answer.trim());
        if (!dir.isAbsolute() || dir.isFile()) {
            return false;
        }
        java.io.File f = dir.getAbsoluteFile();
        while (f != null && !f.exists()) {
            f = f.getParentFile();
        }
        return f != null && f.isDirectory() && (f.equals(dir.getAbsoluteFile()) || f.canWrite());
    }
}
