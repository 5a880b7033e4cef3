package pdf.reactor;

/**
 * The licence keys of the PDFreactor library by edition. No key is installed with this service.
 */
public final class LicenseKeyProvider {

    private LicenseKeyProvider() {
    }

    /** @return the licence key of the edition; null, since no key is installed */
    public static String getLicenseKey(String edition) {
        return null;
    }
}
