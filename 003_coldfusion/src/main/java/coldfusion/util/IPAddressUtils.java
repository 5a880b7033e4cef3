package coldfusion.util;

/** Tells the forms of IP addresses apart. */
public final class IPAddressUtils {
    private IPAddressUtils() {
    }

    /** Whether the text is an IPv6 address, bracketed or not, with an optional zone (%eth0). */
    public static boolean isIPV6(String address) {
        if (address == null) {
            return false;
        }
        String a = address.trim();
        if (a.startsWith("[") && a.endsWith("]")) {
            a = a.substring(1, a.length() - 1);
        }
        int zone = a.indexOf('%');
        if (zone >= 0) {
            a = a.substring(0, zone);
        }
        if (a.isEmpty() || a.indexOf(':') < 0 || !a.matches("[0-9A-Fa-f:.]+") || a.contains(":::")) {
            return false;
        }
        int compress = a.indexOf("::");
        if (compress >= 0 && a.indexOf("::", compress + 1) >= 0) {
            return false;
        }
        String[] groups = a.split(":", -1);
        int count = 0;
        for (int i = 0; i < groups.length; i++) {
            String g = groups[i];
            if (g.isEmpty()) {
                continue;
            }
            if (g.contains(".")) {
                // an embedded IPv4 address ends the address and counts for two groups
                if (i != groups.length - 1 || !g.matches("(\\d{1,3}\\.){3}\\d{1,3}")) {
                    return false;
                }
                count += 2;
            } else if (g.length() > 4) {
                return false;
            } else {
                count++;
            }
        }
        return compress >= 0 ? count < 8 : count == 8;
    }
}
