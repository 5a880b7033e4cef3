package unnamed;

import java.awt.FlowLayout;

/**
 * The place of one or more task buttons in the designer's task bar; the first group (the project
 * task) starts the row.
 */
public class TaskButtonGroup extends DesignerPanel {
    private final boolean first;

    public TaskButtonGroup() {
        this(false);
    }

    public TaskButtonGroup(boolean first) {
        this.first = first;
        setLayout(new FlowLayout(FlowLayout.LEADING, 0, 0));
        setOpaque(false);
    }

    public boolean isFirst() {
        return first;
    }
}
