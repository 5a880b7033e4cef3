package coldfusion.runtime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The running applications' scopes by application name. */
public final class ApplicationScopeTracker {
    private static final Map<String, ApplicationScope> SCOPES = new ConcurrentHashMap<>();

    private ApplicationScopeTracker() {
    }

    public static ApplicationScope getApplicationScope(String name) {
        return name == null ? null : SCOPES.get(name.toLowerCase());
    }

    static ApplicationScope getOrCreate(String name) {
        return SCOPES.computeIfAbsent(name.toLowerCase(), n -> new ApplicationScope(name));
    }

    /** Ends the application: its scope is dropped. */
    public static void cleanUp(ApplicationScope scope) {
        SCOPES.values().remove(scope);
    }
}
