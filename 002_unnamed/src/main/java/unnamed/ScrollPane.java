package unnamed;

import java.awt.Component;

import javax.swing.JScrollPane;

/** A scroll pane whose add() puts the component into its viewport. */
public class ScrollPane extends JScrollPane {
    public ScrollPane(int verticalPolicy, int horizontalPolicy) {
        super(verticalPolicy, horizontalPolicy);
    }

    public Component add(Component c) {
        setViewportView(c);
        return c;
    }
}
