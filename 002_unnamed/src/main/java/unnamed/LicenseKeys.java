package unnamed;

import com.zerog.ia.installer.util.Preferences;

/** The licence the designer was given, as stored in its preferences. */
public class LicenseKeys {

    /** The stored licence file path, else the stored serial; null or blank when none is stored. */
    public static String getLicenseKey() {
        Preferences prefs = Preferences.getPreferences();
        String path = prefs.getStringProperty("designer.license.file.path", "");
        return path != null && path.trim().length() > 0 ? path : prefs.getStringProperty("designer.license.serial", null);
    }
}
