package coldfusion.runtime;

/** The APPLICATION scope of a named application and the handlers of its events. */
public class ApplicationScope extends Scope {
    private final String name;
    private AppEventInvoker eventInvoker;
    private AppClassLoaderHelper appClassLoaderHelper;
    private final Struct settingsMap = new Struct();
    private final ApplicationSettings settings = new ApplicationSettings(settingsMap);

    public ApplicationScope(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public AppEventInvoker getEventInvoker() {
        return eventInvoker;
    }

    public void setEventInvoker(AppEventInvoker invoker) {
        this.eventInvoker = invoker;
    }

    public java.util.Map getApplicationSettingsMap() {
        return settingsMap;
    }

    public ApplicationSettings getApplicationSettings() {
        return settings;
    }

    public void setAppClassLoaderHelper(AppClassLoaderHelper helper) {
        this.appClassLoaderHelper = helper;
    }
}
