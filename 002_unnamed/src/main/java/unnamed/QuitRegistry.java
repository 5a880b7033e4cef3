package unnamed;

import java.awt.Desktop;
import java.util.Vector;

/**
 * The handlers of the platform's quit request (the application menu's Quit on macOS). The last
 * one registered answers it; where the desktop has no quit request (Linux, Windows) registering
 * changes nothing.
 */
public class QuitRegistry {
    private static final QuitRegistry instance = new QuitRegistry();
    private final Vector listeners = new Vector();
    private boolean handlerInstalled = false;

    public static QuitRegistry getInstance() {
        return instance;
    }

    public synchronized void addListener(QuitDelegate delegate) {
        if (!listeners.contains(delegate)) {
            listeners.addElement(delegate);
        }
        installHandler();
    }

    public synchronized void removeListener(QuitDelegate delegate) {
        listeners.removeElement(delegate);
    }

    private synchronized QuitDelegate current() {
        return listeners.isEmpty() ? null : (QuitDelegate) listeners.lastElement();
    }

    private void installHandler() {
        if (handlerInstalled) {
            return;
        }
        handlerInstalled = true;
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
                Desktop.getDesktop().setQuitHandler((event, response) -> {
                    QuitDelegate d = current();
                    if (d == null) {
                        response.performQuit();
                    } else {
                        // the delegate asks the user and exits itself when the quit is confirmed
                        response.cancelQuit();
                        d.quitRequested();
                    }
                });
            }
        } catch (RuntimeException e) {
            // headless or no desktop integration: nothing to register with
        }
    }
}
