package unnamed;

import javax.swing.JButton;

/** A push button of the designer's dialogs, in the designer's button font. */
public class DesignerButton extends JButton {

    public DesignerButton(String label) {
        super(label);
        setFont(DesignerFonts.BUTTON_FONT);
    }

    public DesignerButton(javax.swing.Icon icon) {
        super(icon);
    }

    /**
     * A button that switches between labels (e.g. Credits/About): it is sized for the widest of
     * them and starts with the first.
     */
    public DesignerButton(String label, java.util.Vector labels) {
        this(label);
        java.awt.Dimension widest = getPreferredSize();
        for (int i = 0; i < labels.size(); i++) {
            setText(String.valueOf(labels.elementAt(i)));
            java.awt.Dimension d = getPreferredSize();
            widest = new java.awt.Dimension(Math.max(widest.width, d.width), Math.max(widest.height, d.height));
        }
        setText(label);
        setPreferredSize(widest);
    }

    /** Compact buttons have smaller margins. */
    public void setCompactStyle(boolean compact) {
        setMargin(compact ? new java.awt.Insets(2, 8, 2, 8) : new java.awt.Insets(4, 14, 4, 14));
    }

    public void setButtonFont(java.awt.Font font) {
        setFont(font);
    }

    /** The default style makes the button its window's default button (Enter presses it). */
    public void setDefaultStyle(boolean isDefault) {
        setDefaultCapable(isDefault);
    }
}
