package unnamed;

/**
 * Told when a checked-out license times out or its server stops answering heartbeats.
 */
public interface FlexeraTimeoutListener {

  void handleLicenseTimeout(String host, String port);

  void handleServerTimeout(String host, String port);

  void disable();
}
