package unnamed;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;

/**
 * The designer window's glass pane: while shown (during long operations) it takes the mouse and
 * keyboard input, so the window beneath ignores it, and shows the wait cursor.
 */
public class DesignerGlassPane extends JComponent {

    public DesignerGlassPane() {
        setOpaque(false);
        addMouseListener(new MouseAdapter() {
        });
        addMouseMotionListener(new MouseAdapter() {
        });
        addKeyListener(new KeyAdapter() {
        });
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            requestFocusInWindow();
        }
    }
}
