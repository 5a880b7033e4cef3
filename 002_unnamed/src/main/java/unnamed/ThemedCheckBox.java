package unnamed;

import javax.swing.JCheckBox;

/** A check box of the installer's themed panels; the panel sets its font and colours. */
public class ThemedCheckBox extends JCheckBox {
    public ThemedCheckBox() {
        setOpaque(false);
    }

    public ThemedCheckBox(String text) {
        super(text);
        setOpaque(false);
    }

    private String componentId;

    /** The id of the component (for tests and support); the tool tip shows it when tool tips are on. */
    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public String getComponentToolTip() {
        return componentId;
    }

    /** The tooltip shown when tooltips are on: the box's id. */
    public String getDefaultToolTip() {
        return componentId;
    }
}
