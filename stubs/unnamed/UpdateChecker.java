/*
 * Stand-in for the designer's update check: the vendor's update service is not part of this
 * program, so a check finds no update and shows no dialog.
 */
package unnamed;

import java.awt.Dialog;

public class UpdateChecker {
    private static final UpdateChecker instance = new UpdateChecker();

    public static UpdateChecker getInstance() {
        return instance;
    }

    /** The update dialog on show, if any. */
    public static Dialog getDialog() {
        return null;
    }

    /** True when an update was found and offered. */
    public boolean checkForUpdates() {
        return false;
    }
}
