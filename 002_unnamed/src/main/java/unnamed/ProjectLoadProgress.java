package unnamed;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A small window naming each piece as a project (or merge module) is loaded; it closes itself
 * half a second after the last piece, or on an error.
 */
public class ProjectLoadProgress implements ProjectLoadListener {

    private final Object owner;
    private final String what;
    private JDialog dialog;
    private JLabel label;
    private Timer closer;
    private int count;

    public ProjectLoadProgress(Object owner, String what) {
        this.owner = owner;
        this.what = what;
    }

    public void pieceLoaded(final String pieceName) {
        count++;
        final int n = count;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (dialog == null) {
                    dialog = new JDialog(owner instanceof Frame ? (Frame) owner : null, "Loading " + what, false);
                    label = new JLabel(" ", JLabel.LEFT);
                    label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
                    dialog.getContentPane().add(label);
                    dialog.setSize(420, 80);
                    dialog.setLocationRelativeTo(dialog.getOwner());
                    dialog.setVisible(true);
                    closer = new Timer(500, new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            close();
                        }
                    });
                    closer.setRepeats(false);
                }
                label.setText(n + ": " + pieceName);
                closer.restart();
            }
        });
    }

    public void loadError(String message) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                close();
            }
        });
    }

    private void close() {
        if (dialog != null) {
            dialog.dispose();
            dialog = null;
        }
    }
}
