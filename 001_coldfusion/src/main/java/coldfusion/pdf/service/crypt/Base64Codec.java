package coldfusion.pdf.service.crypt;

import java.util.Base64;

/**
 * Base64 encoding of keys and encrypted data.
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /** Decodes Base64 text; line breaks in the text are skipped. */
    public static byte[] decode(String data) {
        return Base64.getMimeDecoder().decode(data);
    }
}
