package unnamed;

/*
 * The simultaneous build limit of the licence: how many builds may run at once on it. The limit is
 * read from the licence; no licence key ships with this build, so the limit is on and enforced,
 * and each build must get a token from BuildTokenManager.
 */
public class SimultaneousBuildSettings {

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isLimitEnforced() {
        return true;
    }
}
