package unnamed;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Routes the Enter key of the wizard's window to its default button: the one of the panel shown
 * when the panel has its own buttons, else the navigation's (Next). Enter in a button or in a
 * multi-line text stays with that component.
 */
public class EventRegistry {
    public static void register(final NavigationHost host) {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
            if (e.getID() != KeyEvent.KEY_PRESSED || e.getKeyCode() != KeyEvent.VK_ENTER || e.getModifiersEx() != 0) {
                return false;
            }
            Component target = host.getKeyboardTarget();
            Component source = e.getComponent();
            if (target == null || source == null) {
                return false;
            }
            Window window = target instanceof Window ? (Window) target : SwingUtilities.getWindowAncestor(target);
            if (window == null || SwingUtilities.getWindowAncestor(source) != window && source != window) {
                return false;
            }
            if (source instanceof AbstractButton || (source instanceof JTextComponent && !(source instanceof javax.swing.JTextField))) {
                return false;
            }
            ButtonProvider provider = host.getButtonProvider() != null ? host.getButtonProvider() : host.getNavigator();
            JButton button = provider == null ? null : provider.getDefaultButton();
            if (button != null && button.isEnabled() && button.isShowing()) {
                button.doClick();
                return true;
            }
            return false;
        });
    }
}
