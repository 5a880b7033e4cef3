package unnamed;

import com.zerog.ia.installer.util.Preferences;

/**
 * Whether build-time variables ($name$ values given by the project, a properties file or the
 * environment) are put into resolved source paths. On unless the preference
 * designer.buildTimeVariables.enabled is false.
 */
public class BuildTimeVariableSettings {

    public static boolean isEnabled() {
        return Preferences.getPreferences().getBooleanProperty("designer.buildTimeVariables.enabled", true);
    }
}
