package unnamed;

import java.net.InetAddress;
import java.util.StringTokenizer;

/**
 * License server names: "port@host", "host", or a triad of three "port@host" servers separated by
 * ':' or ';'.
 */
public final class FlexeraServerUtil {

  private FlexeraServerUtil() {
  }

  public static boolean isTriadServer(String server) {
    return server != null && new StringTokenizer(server, ":;").countTokens() == 3;
  }

  /**
   * 1 (up) when at least two servers of the triad accept a connection, else 0.
   */
  public static short getServerStatus(String server) {
    int up = 0;
    StringTokenizer st = new StringTokenizer(server, ":;");
    while (st.hasMoreTokens()) {
      String one = st.nextToken().trim();
      int at = one.indexOf('@');
      try {
        if (at > 0 && FlexeraLicenseClientImpl.isPortOpen(one.substring(at + 1), Integer.parseInt(one.substring(0, at)))) {
          up++;
        }
      } catch (NumberFormatException e) {
        // a server without a port number is not up
      }
    }
    return (short) (up >= 2 ? 1 : 0);
  }

  /**
   * The address of the (first) server host, or null when it does not resolve.
   */
  public static InetAddress resolveServer(String server) {
    if (server == null || server.trim().length() == 0) {
      return null;
    }
    String host = new StringTokenizer(server, ":;").nextToken();
    host = host.substring(host.indexOf('@') + 1).trim();
    try {
      return InetAddress.getByName(host);
    } catch (Exception e) {
      return null;
    }
  }
}
