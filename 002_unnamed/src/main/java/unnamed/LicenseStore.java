package unnamed;

/** The designer's stored licence settings (server, licence file, serial) in its preferences. */
public class LicenseStore {
    private static final LicenseStore instance = new LicenseStore();

    public static LicenseStore getInstance() {
        return instance;
    }

    /** Forgets every stored licence setting; the designer is unlicensed afterwards. */
    public void clear() {
        LicenseValidator.clearServer();
        LicenseValidator.clearLicensePath();
        LicenseValidator.clearSerial();
    }
}
