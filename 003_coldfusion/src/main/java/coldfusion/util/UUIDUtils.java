package coldfusion.util;

import java.util.UUID;

/** Random identifiers. */
public final class UUIDUtils {
    private UUIDUtils() {
    }

    /** A random UUID; with dashes as 8-4-4-4-12 hex digits, otherwise in the 8-4-4-16 form. */
    public static String createUUID(boolean standard) {
        String s = UUID.randomUUID().toString().toUpperCase();
        return standard ? s : s.substring(0, 23) + s.substring(24);
    }
}
