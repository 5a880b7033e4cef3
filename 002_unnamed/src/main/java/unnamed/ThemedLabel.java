package unnamed;

import javax.swing.JLabel;

/** A label of the installer's themed panels; the panel sets its font and colours. */
public class ThemedLabel extends JLabel {
    public ThemedLabel() {
    }

    public ThemedLabel(String text) {
        super(text);
    }

    private String componentId;

    /** The id of the component (for tests and support); the tool tip shows it when tool tips are on. */
    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public String getComponentToolTip() {
        return componentId;
    }
}
