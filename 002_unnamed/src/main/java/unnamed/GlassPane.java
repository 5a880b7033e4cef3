package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;

/** Laid over the wizard frame while it is disabled: it swallows the mouse and keys so nothing under it reacts. */
public class GlassPane extends JComponent {
    public GlassPane() {
        setOpaque(false);
        addMouseListener(new MouseAdapter() {});
        addMouseMotionListener(new MouseAdapter() {});
        addKeyListener(new KeyAdapter() {});
    }
}
