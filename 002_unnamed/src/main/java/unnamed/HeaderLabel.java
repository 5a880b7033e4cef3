package unnamed;

import java.awt.Font;

import javax.swing.JLabel;

/** A bold heading above a group of choices. */
public class HeaderLabel extends JLabel {
    public HeaderLabel(String text) {
        super(text);
        setFont(getFont().deriveFont(Font.BOLD));
    }
}
