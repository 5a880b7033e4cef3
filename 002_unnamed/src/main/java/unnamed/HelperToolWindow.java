package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * The Mac helper tool window (File menu, offered on Mac OS X only and only when the licence
 * enables the helper tool). The helper tool is a Mac OS X program; on other systems the window
 * says so.
 */
public class HelperToolWindow extends JFrame {

    public HelperToolWindow(Frame owner) {
        super("Helper Tool");
        JLabel text = new JLabel("The helper tool runs on Mac OS X only.");
        text.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        getContentPane().add(text, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(owner);
    }

    public void close() {
        setVisible(false);
        dispose();
    }
}
