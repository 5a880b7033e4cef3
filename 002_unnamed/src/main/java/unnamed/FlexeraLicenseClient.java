package unnamed;

/**
 * A client that checks a floating license out of a license server and keeps it alive.
 */
public interface FlexeraLicenseClient {

  /**
   * Tries the feature codes in turn on the server "host"/"port" (or "port@host", or a triad list).
   */
  LicenseResult checkout(String host, String port, int[] codes, String version,
                         FlexeraHeartbeatPolicy policy, FlexeraTimeoutListener listener);

  void checkin();

  void stopHeartbeat();

  /**
   * The answer to a license request: 0 granted, 1 checkout refused, 2 server not available,
   * 4 server mismatch; the feature code granted.
   */
  class LicenseResult {
    private final int status;
    private final int featureCode;

    public LicenseResult(int status) {
      this(status, -1);
    }

    public LicenseResult(int status, int featureCode) {
      this.status = status;
      this.featureCode = featureCode;
    }

    public int getStatus() {
      return status;
    }

    public int getFeatureCode() {
      return featureCode;
    }
  }
}
