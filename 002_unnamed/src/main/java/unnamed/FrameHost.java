package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.util.Vector;

import javax.swing.JButton;

/** The window of the install wizard, as the wizard drives it. */
public interface FrameHost {
    JButton getCloseButton();

    void setContainerPanel(Container c);

    void setDesignTimeContainer(Container c);

    Component getBevelPanel();

    void setBevelImage(Image image);

    void setStepData(Object list, Vector panelNames, int stepType);

    void clearSteps();

    void setStepSelection(Object list, int selectedIndex);

    void setStepsEnabled(boolean enabled);

    void setTitleText(String text);

    String getTitleText();

    void setIgnoredFlag(boolean ignored);

    NavigationPanel getFooterPanel();

    void showWindow();

    void setQuitDelegate(QuitDelegate delegate);
}
