package unnamed;

import javax.swing.BoxLayout;

/**
 * The column of task buttons beside the designer's task cards; the buttons stretch to its width.
 */
public class TaskButtonPanel extends DesignerPanel {
    public TaskButtonPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    @Override
    public java.awt.Component add(java.awt.Component component) {
        if (component instanceof javax.swing.JComponent) {
            ((javax.swing.JComponent) component).setAlignmentX(LEFT_ALIGNMENT);
            ((javax.swing.JComponent) component).setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, component.getPreferredSize().height));
        }
        return super.add(component);
    }
}
