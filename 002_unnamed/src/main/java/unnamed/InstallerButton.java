package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JButton;

import com.zerog.ia.installer.util.InstallFrameConfigurator;

/** A push button of the installer's dialogs, drawn in the installer frame's font and text colour. */
public class InstallerButton extends JButton {
    public InstallerButton() {
        super();
    }

    public InstallerButton(String text) {
        super(text);
    }

    /** Takes the frame's font and, unless the system colour is used, its text colour. */
    public void applyFrameSettings(boolean useFrameFont, InstallFrameConfigurator configurator) {
        if (configurator == null) {
            return;
        }
        if (useFrameFont && configurator.getFontName() != null && configurator.getFontSize() > 0) {
            setFont(new Font(configurator.getFontName(), configurator.getFontStyle(), configurator.getFontSize()));
        }
        if (!configurator.getUseSystemFontColorRGB()) {
            setForeground(new Color(configurator.getFontColorRGB()));
        }
    }

    /** An id that accessibility and test tools find the button by. */
    public void setComponentId(String id) {
        setName(id);
        getAccessibleContext().setAccessibleDescription(id);
    }

    public String getComponentText() {
        return getText();
    }

    /** The plain button look: the look and feel's margins and no custom border. */
    public void applyDefaultStyle() {
        setMargin(new Insets(2, 14, 2, 14));
        setFocusPainted(true);
        setContentAreaFilled(true);
    }
}
