package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * A small window with a message and a running bar, shown while work of unknown length goes on.
 */
public class FlexeraProgressDialog extends JDialog {

	public FlexeraProgressDialog(Frame owner, String title, String label) {
		super(owner, title, false);
		JLabel text = new JLabel(label);
		text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(bar, BorderLayout.SOUTH);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}
}
