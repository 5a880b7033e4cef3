package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A modal "please wait" dialog with a message and a progress bar; indeterminate while progress is
 * 0. Whoever started the work disposes it when the work ends.
 */
public class ProgressDialog extends JDialog {

    private final JProgressBar bar = new JProgressBar(0, 100);

    public ProgressDialog(Frame owner, String title, String message, int progress) {
        super(owner, title, true);
        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        content.add(new JLabel(message), BorderLayout.NORTH);
        content.add(bar, BorderLayout.CENTER);
        setContentPane(content);
        setProgress(progress);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    public void setProgress(int progress) {
        bar.setIndeterminate(progress <= 0);
        bar.setValue(progress);
    }
}
