package unnamed;

import com.zerog.ia.installer.util.Preferences;

/** The designer's preference switches, kept in the shared Preferences file. */
public class DesignerPreferences {

    /** Whether builds write the XML build log buildlog.xml (on unless switched off). */
    public static final String XML_BUILD_LOG = "designer.build.xmlBuildLog";

    public static boolean getBoolean(String key) {
        return Preferences.getPreferences().getBooleanProperty(key, true);
    }
}
