package unnamed;

/** Starts each build from a clean state: the classes collected by the previous build are dropped. */
public class BuildPhaseManager {

    private static BuildPhaseManager instance;

    public static synchronized BuildPhaseManager getInstance() {
        if (instance == null) {
            instance = new BuildPhaseManager();
        }
        return instance;
    }

    public void prepareForBuild() {
        ActionOptimizer.getInstance().reset();
    }
}
