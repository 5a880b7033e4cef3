package unnamed;

import com.zerog.ia.installer.events.DownloadProgressListener;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The dialog a GUI install shows while the Download File action fetches: the file's name over a
 * bar that runs without a measure. It closes when the download ends.
 */
public class IndeterminateProgressDialog extends JDialog implements DownloadProgressListener {
    private final JLabel label;

    public IndeterminateProgressDialog(JFrame parent, String title, String text) {
        super(parent, title, false);
        label = new JLabel(text);
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        getContentPane().add(label, BorderLayout.NORTH);
        getContentPane().add(bar, BorderLayout.CENTER);
        setLocationRelativeTo(parent);
    }

    public void setDialogSize(Dimension size) {
        setSize(size);
    }

    public void downloadStarted() {
    }

    public void setProgressText(String text) {
        SwingUtilities.invokeLater(() -> label.setText(text));
    }

    public void downloadProgressed(DownloadProgress progress) {
    }

    public void downloadEnded() {
        SwingUtilities.invokeLater(this::dispose);
    }

    public void downloadFailed(String message) {
        SwingUtilities.invokeLater(this::dispose);
    }
}
