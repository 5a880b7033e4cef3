package unnamed;

import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

/**
 * The images of a designer task button (class-path resources): rolled over, pressed, normal,
 * selected and rolled over while selected. A missing image leaves that state plain.
 */
public class TaskButtonIcon {
    private final String over;
    private final String down;
    private final String up;
    private final String selected;
    private final String selectedOver;

    public TaskButtonIcon(String over, String down, String up, String selected, String selectedOver) {
        this.over = over;
        this.down = down;
        this.up = up;
        this.selected = selected;
        this.selectedOver = selectedOver;
    }

    private static ImageIcon load(String resource) {
        URL url = resource == null ? null : TaskButtonIcon.class.getClassLoader().getResource(resource);
        return url == null ? null : new ImageIcon(url);
    }

    /** Gives the button the images for its states. */
    public void applyTo(AbstractButton button) {
        button.setRolloverIcon(load(over));
        button.setPressedIcon(load(down));
        button.setIcon(load(up));
        button.setSelectedIcon(load(selected));
        button.setRolloverSelectedIcon(load(selectedOver));
        button.setHorizontalTextPosition(AbstractButton.CENTER);
    }
}
