package unnamed;

import javax.swing.JButton;

/** A push button of the installer's themed panels; the panel sets its font and colours. */
public class ThemedButton extends JButton {
    public ThemedButton() {
    }

    public ThemedButton(String text) {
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

    /** Takes the font and text colour of the wizard's frame settings. */
    public void refreshConfigurator(com.zerog.ia.installer.util.InstallFrameConfigurator configurator) {
        if (configurator != null) {
            setFont(new java.awt.Font(configurator.getFontName(), configurator.getFontStyle(), configurator.getFontSize()));
            setForeground(new java.awt.Color(configurator.getFontColorRGB(), true));
        }
    }
}
