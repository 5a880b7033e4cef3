package com.zerog.ia.installer.util;

import com.zerog.util.IAResourceBundle;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Locale;

import javax.swing.SwingConstants;

/**
 * Right-to-left support of the installer UI: the orientation of the installer's locale, applied
 * to components, texts and images.
 */
public class BidiUtil {
    private static final char RLE = '\u202B';
    private static final char LRE = '\u202A';
    private static final char PDF = '\u202C';

    private final Locale locale;

    /** With no locale, the locale the installer shows its texts in is followed. */
    public BidiUtil(Locale locale) {
        this.locale = locale;
    }

    /** The orientation of the installer's locale. */
    public ComponentOrientation getPreferredOrientation() {
        Locale locale = this.locale != null ? this.locale : IAResourceBundle.getDesiredLocale();
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return ComponentOrientation.getOrientation(locale);
    }

    public String applyTextOrientation(String text) {
        return applyTextOrientation(text, getPreferredOrientation());
    }

    /**
     * Embeds a right-to-left text in RLE...PDF so that neutral characters (punctuation, digits)
     * are placed right-to-left; left-to-right texts are returned as they are.
     */
    public String applyTextOrientation(String text, ComponentOrientation orientation) {
        if (text == null || text.length() == 0 || orientation == null || orientation.isLeftToRight()) {
            return text;
        }
        if (text.charAt(0) == RLE || text.charAt(0) == LRE) {
            return text;
        }
        return RLE + text + PDF;
    }

    /**
     * Keeps a left-to-right expression (a path, a version) in its order inside a right-to-left
     * text by embedding it in LRE...PDF; in a left-to-right locale it is returned as it is.
     */
    public String normalizeExpression(String expression) {
        if (expression == null || expression.length() == 0 || getPreferredOrientation().isLeftToRight() || expression.charAt(0) == LRE) {
            return expression;
        }
        return LRE + expression + PDF;
    }

    public void applyComponentOrientation(Component c) {
        if (c != null) {
            c.applyComponentOrientation(getPreferredOrientation());
        }
    }

    /** Maps a leading/trailing justification (SwingConstants.LEADING = 0 is taken as leading) to LEFT or RIGHT. */
    public int resolveJustification(int justification) {
        boolean ltr = getPreferredOrientation().isLeftToRight();
        if (justification == SwingConstants.RIGHT || justification == SwingConstants.TRAILING) {
            return ltr ? SwingConstants.RIGHT : SwingConstants.LEFT;
        }
        if (justification == SwingConstants.CENTER) {
            return SwingConstants.CENTER;
        }
        return ltr ? SwingConstants.LEFT : SwingConstants.RIGHT;
    }

    /** Returns the image mirrored left to right, drawn at width x height. */
    public Image flipImage(Image image, Component observer, int width, int height) throws Exception {
        if (image == null) {
            return null;
        }
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("image not loaded");
        }
        BufferedImage flipped = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = flipped.createGraphics();
        g.drawImage(image, width, 0, -width, height, observer);
        g.dispose();
        return flipped;
    }
}
