package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/** A panel that draws the product logo at its top left. */
public class LogoPanel extends JPanel {
    private Image logo;

    public LogoPanel() {
        setOpaque(false);
    }

    public void setLogo(Image logo) {
        this.logo = logo;
        if (logo != null && logo.getWidth(this) > 0) {
            setPreferredSize(new Dimension(logo.getWidth(this), logo.getHeight(this)));
        }
        repaint();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (logo != null) {
            g.drawImage(logo, 0, 0, this);
        }
    }
}
