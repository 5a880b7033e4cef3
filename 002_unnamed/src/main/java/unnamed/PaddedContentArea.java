package unnamed;

import javax.swing.BorderFactory;

/** A content area with an empty margin: vertical above and below, horizontal left and right. */
public class PaddedContentArea extends ContentArea {
    private final int vertical;
    private final int horizontal;

    public PaddedContentArea(int vertical, int horizontal) {
        this.vertical = vertical;
        this.horizontal = horizontal;
        setBorderVisible(false);
    }

    public void setBorderVisible(boolean visible) {
        javax.swing.border.Border margin = BorderFactory.createEmptyBorder(vertical, horizontal, vertical, horizontal);
        setBorder(visible ? BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), margin) : margin);
    }
}
