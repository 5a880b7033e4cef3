package unnamed;

import java.awt.Frame;

import javax.swing.SwingUtilities;

/**
 * Makes the installer's dialogs.
 */
public class FlexeraDialogFactory {

	/** A progress dialog over the owner, shown on the event thread; callers wait until it is visible. */
	public static FlexeraProgressDialog createProgressDialog(Frame owner, String title, String label) {
		FlexeraProgressDialog dialog = new FlexeraProgressDialog(owner, title, label);
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
		return dialog;
	}
}
