package com.zerog.ia.installer.installpanels;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

import com.zerog.ia.installer.Installer;

/**
 * The area of the install progress panel that shows the current billboard image, centred and
 * scaled down (keeping its proportions) when it is larger than the area.
 */
public class BillboardImagePanel extends JPanel {
    private Image image;

    /** A panel for the billboards of the installer. */
    public BillboardImagePanel(Installer installer) {
        setOpaque(false);
    }

    public void setImage(Image image) {
        this.image = image;
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        if (image != null && image.getWidth(this) > 0) {
            return new Dimension(image.getWidth(this), image.getHeight(this));
        }
        return super.getPreferredSize();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image == null) {
            return;
        }
        int w = image.getWidth(this);
        int h = image.getHeight(this);
        if (w <= 0 || h <= 0) {
            return;
        }
        double scale = Math.min(1.0, Math.min((double) getWidth() / w, (double) getHeight() / h));
        int sw = (int) (w * scale);
        int sh = (int) (h * scale);
        g.drawImage(image, (getWidth() - sw) / 2, (getHeight() - sh) / 2, sw, sh, this);
    }
}
