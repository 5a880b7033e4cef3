package unnamed;

/** The Swing radio button the component factory makes, with an id that accessibility and test tools find it by. */
public class SwingRadioButton extends RadioButton implements AccessibleButton {
    public SwingRadioButton() {
        super();
    }

    public SwingRadioButton(String text) {
        super(text);
    }

    public void setButtonId(String id) {
        setComponentId(id);
    }

    public void setComponentId(String id) {
        setName(id);
        getAccessibleContext().setAccessibleDescription(id);
    }

    public String getComponentId() {
        return getName();
    }

    public void setLabelKey(String id) {
        setComponentId(id);
    }

    /** The tooltip shown when tooltips are on: the button's text. */
    public String getDefaultToolTip() {
        return getText();
    }

    public String getButtonText() {
        return getText();
    }

    public String getComponentText() {
        return getText();
    }
}
