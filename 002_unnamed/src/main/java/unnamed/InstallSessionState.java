package unnamed;

/** Whether an install session is running; a rollback ends it before it uninstalls. */
public class InstallSessionState {
    private static final InstallSessionState instance = new InstallSessionState();

    private volatile boolean active = true;

    public static InstallSessionState getInstance() {
        return instance;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
