/*
 * Stand-in: activates a licence key with the maker's activation service. No such service is
 * rebuilt here: every key is refused (-1, no product).
 */
package unnamed;

public class KeyLicenseActivator {

    private static KeyLicenseActivator instance;

    public static synchronized KeyLicenseActivator getInstance() {
        if (instance == null) {
            instance = new KeyLicenseActivator();
        }
        return instance;
    }

    public int activate(int[] productCandidates, String version, String key) {
        return -1;
    }
}
