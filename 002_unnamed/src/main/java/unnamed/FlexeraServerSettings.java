package unnamed;

import javax.swing.JOptionPane;

import com.zerog.ia.installer.util.Preferences;

/** Lets the designer's user change the licence server (host and port) kept in the preferences. */
public class FlexeraServerSettings {

    private static final String HOST = "designer.license.server.host";
    private static final String PORT = "designer.license.server.port";

    /** Reads the settings saved in the preferences (they are read on each use; nothing to load). */
    public static void initialize() {
        Preferences.getPreferences();
    }

    /** Asks for the server as host[:port], starting from the given one, and saves the answer. */
    public static void editServer(String host, String port) {
        String current = host == null ? "" : host + (port == null || port.length() == 0 ? "" : ":" + port);
        String answer = JOptionPane.showInputDialog(null, "Licence server (host[:port]):", current);
        if (answer == null || answer.trim().length() == 0) {
            return;
        }
        answer = answer.trim();
        int colon = answer.lastIndexOf(':');
        Preferences prefs = Preferences.getPreferences();
        prefs.setStringProperty(HOST, colon > 0 ? answer.substring(0, colon) : answer);
        prefs.setStringProperty(PORT, colon > 0 ? answer.substring(colon + 1) : "");
        prefs.writeProperties();
    }
}
