package unnamed;

import java.awt.Frame;
import javax.swing.JCheckBox;

/**
 * An AlertDialog that can also show a check box (e.g. "do not show this again"); the check box is
 * hidden unless asked for.
 */
public class NoticeDialog extends AlertDialog {
    private final JCheckBox checkbox = new JCheckBox();

    public NoticeDialog(String title, String message) {
        this(null, title, message, "");
    }

    public NoticeDialog(Frame owner, String title, String mainStatement, String helpStatement) {
        super(owner, title, mainStatement, helpStatement, INFORMATION);
        checkbox.setVisible(false);
        extras.add(checkbox);
    }

    public void setCheckboxVisible(boolean visible) {
        checkbox.setVisible(visible);
    }

    public void setCheckboxLabel(String label) {
        checkbox.setText(label);
    }

    public boolean isCheckboxSelected() {
        return checkbox.isSelected();
    }
}
