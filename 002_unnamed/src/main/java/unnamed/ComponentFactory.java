package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;

/**
 * Makes the components of the installer's own panels and dialogs, in the installer's look.
 */
public class ComponentFactory {
    /** The panel background the look and feel gives, when the installer has set one; else null. */
    public static Color lafBackgroundColor = null;

    /**
     * A push button with the label. The buttons of one row are made with the labels of all of them,
     * so they get the same width: that of the widest label.
     */
    public static InstallerButton createButton(String label, String[] rowLabels) {
        InstallerButton button = new InstallerButton(label);
        if (rowLabels != null && rowLabels.length > 0) {
            FontMetrics metrics = button.getFontMetrics(button.getFont());
            int widest = 0;
            for (int i = 0; i < rowLabels.length; i++) {
                widest = Math.max(widest, metrics.stringWidth(rowLabels[i] == null ? "" : rowLabels[i]));
            }
            widest = Math.max(widest, metrics.stringWidth(label));
            Dimension size = button.getPreferredSize();
            java.awt.Insets insets = button.getInsets();
            int width = widest + insets.left + insets.right;
            if (width > size.width) {
                button.setPreferredSize(new Dimension(width, size.height));
            }
        }
        return button;
    }

    /** A one-line text label. */
    public static TextLabel createLabel(String text) {
        return new TextLabel(text);
    }

    /** A radio button without a label yet (the panel sets it). */
    public static RadioButton createRadioButton() {
        return new SwingRadioButton();
    }

    /** A radio button with its label. */
    public static InstallerRadioButton createRadioButton(String label) {
        return new InstallerRadioButton(label);
    }

    /** The group that keeps one of its buttons selected. */
    public static InstallerButtonGroup createButtonGroup() {
        return new InstallerButtonGroup();
    }

    /** A modal dialog over the frame. */
    public static InstallerDialog createDialog(java.awt.Frame owner, String title) {
        return new InstallerDialog(owner, title);
    }

    /** A component that shows an image. */
    public static ImageCanvas createImageCanvas() {
        return new ImageCanvas();
    }

    /** A scrolled list to choose one item from. */
    public static ListBox createList() {
        return new ListBox();
    }

    /** A check box with its label. */
    public static ThemedCheckBox createCheckBox(String label) {
        return new ThemedCheckBox(label);
    }

    /** An empty gap that takes the room left in a grid. */
    public static Spacer createSpacer() {
        return new Spacer(0, 0);
    }

    /** A word-wrapped text area, editable or not. */
    public static InstallerTextArea createTextArea(boolean editable) {
        return new InstallerTextArea(editable);
    }

    /** The group that lets one of its radio buttons be selected. */
    public static RadioGroup createRadioGroup() {
        return new RadioGroup();
    }

    /** A transparent panel laid out on a grid. */
    public static GridBagPanel createPanel() {
        GridBagPanel panel = new GridBagPanel();
        panel.setOpaque(false);
        return panel;
    }
}
