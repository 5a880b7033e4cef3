package unnamed;

import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ui.gui.iStandardDialog;

import java.awt.Frame;

/** Makes the installer's windows: the wizard frame, its help dialog and the standard message dialogs. */
public class DialogFactory {
    public static InstallFrame createInstallFrame(String title, InstallFrameConfigurator configurator) {
        return new InstallFrame(title, configurator, title);
    }

    public static HelpDialog createHelpDialog(Frame owner, boolean modal, boolean html) {
        return new HelpDialog(owner, modal, html);
    }

    /** A message with one button. */
    public static iStandardDialog createDialog(String title, String message) {
        return new iStandardDialog(title, "", message);
    }

    public static iStandardDialog createMessageDialog(String message, String title) {
        return new iStandardDialog(title, "", message);
    }

    public static iStandardDialog createAlertDialog(String title, String message) {
        return new iStandardDialog(title, "", message);
    }

    public static iStandardDialog createAlertDialog(String title, String label, String message) {
        return new iStandardDialog(title, label, message);
    }

    /** An alert with a headline (label) above its explanation (narrative). */
    public static iStandardDialog createDetailedDialog(String title, String label, String narrative) {
        return new iStandardDialog(title, label, narrative);
    }

    public static iStandardDialog createVersionDialog(Frame owner, String title, String label, String message) {
        return createStandardDialog(owner, title, label, message);
    }

    /** As below; alertLevel is AlertDialog's (0 information, 1 warning, 2 error). */
    public static iStandardDialog createStandardDialog(Frame owner, String title, String label, String message, int alertLevel) {
        iStandardDialog dialog = createStandardDialog(owner, title, label, message);
        dialog.setAlertLevel(alertLevel);
        return dialog;
    }

    public static iStandardDialog createStandardDialog(Frame owner, String title, String label, String message) {
        return new iStandardDialog(owner, title, label, message);
    }
}
