package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/** The digest of a serial number as lower-case hex (SHA-256 of its UTF-8 bytes). */
public class SerialDigest {

    private final String serial;

    public SerialDigest(String serial) {
        this.serial = serial;
    }

    public String computeHexDigest() {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(serial.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
