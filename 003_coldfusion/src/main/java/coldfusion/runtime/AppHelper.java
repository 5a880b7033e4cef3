package coldfusion.runtime;

import coldfusion.filter.FusionContext;

import java.util.Iterator;
import java.util.Map;

/** Joins a request to its application: the APPLICATION scope named by this.name. */
public class AppHelper {
    private final NeoPageContext pageContext;
    private final Scope thisScope;
    private final FusionContext context;
    private ApplicationScope appScope;

    public AppHelper(NeoPageContext pageContext, Scope thisScope, FusionContext context) {
        this.pageContext = pageContext;
        this.thisScope = thisScope;
        this.context = context;
    }

    /** The application's scope, also bound as APPLICATION; null when the component names no application. */
    public Scope connectApplication() {
        Object name = thisScope.get("name");
        if (name == null) {
            return null;
        }
        appScope = ApplicationScopeTracker.getOrCreate(Cast._String(name));
        context.setApplicationName(appScope.getName());
        context.hiddenScope.put("APPLICATION", appScope);
        return appScope;
    }

    /** Copies the component's this.* settings (but its functions) into the application's settings. */
    public void applyAppSettings(ApplicationScope scope) {
        Map settings = scope.getApplicationSettingsMap();
        for (Iterator it = thisScope.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (!(e.getValue() instanceof UDFMethod)) {
                settings.put(e.getKey(), e.getValue());
            }
        }
    }

    public ApplicationSettings getApplicationSettings() {
        return appScope == null ? null : appScope.getApplicationSettings();
    }
}
