package coldfusion.monitor;

/**
 * The server monitor's settings. Stand-in: the server monitor is not part of this project, so
 * profiling and memory tracking are always off.
 */
public final class Configuration {
    public static final Configuration INSTANCE = new Configuration();
    private final MonitorSettings settings = new MonitorSettings();

    private Configuration() {
    }

    public MonitorSettings getMonitorSettings() {
        return settings;
    }

    public boolean isCodeProfilerOn() {
        return false;
    }

    public static class MonitorSettings {
        public boolean isCfMemoryMonitoringEnabled() {
            return false;
        }
    }
}
