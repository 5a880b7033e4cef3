package unnamed;

/** Whether console actions may prompt during the install phase: only in a console run. */
public class ConsolePhaseSettings {
    public static boolean isConsoleDisabled() {
        return !InstallerModeController.isConsoleMode();
    }
}
