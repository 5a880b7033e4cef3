package unnamed;

import javax.swing.JLabel;

/** A label that shows an image (the designer's logo). */
public class ImageLabel extends JLabel {

    public ImageLabel(String text) {
        super(text);
    }
}
