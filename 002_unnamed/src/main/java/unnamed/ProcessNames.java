package unnamed;

/**
 * Image names of the installer's own processes, as the Windows task list shows them.
 */
public class ProcessNames {
    /** The uninstaller launcher. */
    public static final String UNINSTALLER = "Uninstall.exe";
}
