package unnamed;

import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Color;

/** A panel the install wizard shows as one card; implemented by Swing components. */
public interface InstallPanel {
    String getName();

    /** Prepares the panel to be shown; false means it is skipped. */
    boolean setupUI(CustomCodePanelProxy proxy);

    void setBackground(Color color);

    String getTitle();

    boolean isVisible();

    String getAccessibleDescription();

    void invalidate();

    void validate();

    void doLayout();

    void panelIsDisplayed();

    boolean okToContinue();

    boolean okToGoPrevious();
}
