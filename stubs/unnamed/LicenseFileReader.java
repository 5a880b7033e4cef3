/*
 * Stand-in: reads the licence type out of a signed licence file. The signature check of the
 * licence files is not part of these sources and no licence file ships with this build, so no
 * file yields a licence type.
 */
package unnamed;

public class LicenseFileReader {

    public static String readLicenseType(String path) {
        return null;
    }
}
