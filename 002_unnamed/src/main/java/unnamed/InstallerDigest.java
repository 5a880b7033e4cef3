package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * The digest of an install script, written into the installer's manifest as
 * "IA-Digest: ALGORITHM:hex" so the installer can tell when the script was changed after the build.
 */
public class InstallerDigest {
    private final String algorithm;
    private final String hex;

    private InstallerDigest(String algorithm, String hex) {
        this.algorithm = algorithm;
        this.hex = hex;
    }

    public static InstallerDigest parse(String value) throws DigestMismatchException {
        int colon = value.indexOf(':');
        if (colon <= 0) {
            throw new DigestMismatchException("malformed IA-Digest \"" + value + "\"");
        }
        return new InstallerDigest(value.substring(0, colon).trim(), value.substring(colon + 1).trim().toLowerCase());
    }

    public static InstallerDigest of(byte[] script) {
        return new InstallerDigest("SHA-256", hash("SHA-256", script));
    }

    public void verify(byte[] script) throws DigestMismatchException {
        if (!hash(algorithm, script).equals(hex)) {
            throw new DigestMismatchException("The install script does not match the digest in the installer's manifest.");
        }
    }

    private static String hash(String algorithm, byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("unknown digest algorithm " + algorithm);
        }
    }

    @Override
    public String toString() {
        return algorithm + ":" + hex;
    }
}
