/*
 * Stand-in: the client of the licence server that hands out simultaneous build tokens. No licence
 * server is rebuilt here: a token is always refused, and releasing one does nothing.
 */
package unnamed;

public class BuildTokenManager {

    private static BuildTokenManager instance;

    public static synchronized BuildTokenManager getInstance() {
        if (instance == null) {
            instance = new BuildTokenManager();
        }
        return instance;
    }

    public boolean acquireToken() {
        return false;
    }

    public void releaseToken() {
    }
}
