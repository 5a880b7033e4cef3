package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/** The left column of the wizard frame that shows the current panel's image, with a lowered bevel when asked for. */
public class BevelPanel extends JPanel {
    private Image bevelImage;

    public BevelPanel(boolean beveled) {
        setOpaque(false);
        if (beveled) {
            setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        }
    }

    public void setBevelImage(Image image) {
        bevelImage = image;
        repaint();
    }

    public Dimension getPreferredSize() {
        return new Dimension(InstallerFonts.leftColumnInner, InstallerFonts.rightEdgeInner);
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (bevelImage != null) {
            g.drawImage(bevelImage, 0, 0, this);
        }
    }
}
