package unnamed;

/**
 * Names of the user-interface modes, indexed by InstallerModeController.getUiMode(): 2 GUI,
 * 3 console, 4 silent; 1 is the old AWT mode, run as GUI; 0 is unset.
 */
public interface InstallerModeConstants
{
    String[] UI_MODE_NAMES = { "", "AWT", "SWING", "CONSOLE", "SILENT" };
}
