package unnamed;

import java.awt.Window;
import java.util.Vector;

/** The designer windows on show (each registers while it is visible). */
public class WindowRegistry {
    private static final WindowRegistry instance = new WindowRegistry();
    private final Vector windows = new Vector();

    public static WindowRegistry getInstance() {
        return instance;
    }

    public synchronized void register(Window window) {
        if (!windows.contains(window)) {
            windows.addElement(window);
        }
    }

    public synchronized void unregister(Window window) {
        windows.removeElement(window);
    }

    public synchronized Window[] getWindows() {
        Window[] result = new Window[windows.size()];
        windows.copyInto(result);
        return result;
    }
}
