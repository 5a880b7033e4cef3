package unnamed;

/**
 * A license request failed in a way that has no license status.
 */
public class FlexeraLicenseException extends RuntimeException {

  public FlexeraLicenseException(String message) {
    super(message);
  }
}
