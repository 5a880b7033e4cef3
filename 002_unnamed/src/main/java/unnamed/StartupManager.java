package unnamed;

/**
 * Knows whether the designer's start-up has finished: its main window calls initialize() once
 * it is built; until then the designer is still starting.
 */
public class StartupManager {
    private static final StartupManager instance = new StartupManager();
    private volatile boolean started;

    public static StartupManager getInstance() {
        return instance;
    }

    public void initialize() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
