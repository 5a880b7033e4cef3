package unnamed;

import com.zerog.ia.installer.util.Preferences;

/**
 * The kind of runtime engine platform a solution installer is built for. "axis" needs the extra
 * client jars; the value comes from the preference designer.scm.platformType (none by default).
 */
public class ScmPlatform {

    /** The platform type, interned so that it compares with the literal type names. */
    public static String getPlatformType() {
        return Preferences.getPreferences().getStringProperty("designer.scm.platformType", "").intern();
    }
}
