package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import javax.swing.JPanel;

/** A panel that shows one image at its own size. */
public class ImagePanel extends JPanel {
    private Image image;

    public ImagePanel() {
        setOpaque(false);
    }

    /** Shows the image of the class-path resource (e.g. "com/zerog/ia/designer/images/x.png"). */
    public void setImagePath(String path) {
        setImage(GfxUtil.loadImage(path));
    }

    public void setImage(Image image) {
        this.image = image;
        revalidate();
        repaint();
    }

    public Image getImage() {
        return image;
    }

    @Override
    public Dimension getPreferredSize() {
        if (image == null) {
            return super.getPreferredSize();
        }
        return new Dimension(Math.max(0, image.getWidth(this)), Math.max(0, image.getHeight(this)));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image != null) {
            g.drawImage(image, 0, 0, this);
        }
    }
}
