package unnamed;

import java.awt.Component;

/** The owner of the wizard's navigation: it answers the platform's quit requests for the frame it drives. */
public interface NavigationHost extends QuitDelegate {
    Component getKeyboardTarget();

    ButtonProvider getNavigator();

    ButtonProvider getButtonProvider();
}
