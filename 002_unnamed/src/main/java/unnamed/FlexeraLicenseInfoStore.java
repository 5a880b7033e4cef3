package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Keeps the information of the license held by this designer.
 */
public class FlexeraLicenseInfoStore {

  private static final FlexeraLicenseInfoStore instance = new FlexeraLicenseInfoStore();
  private FlexeraLicenseInfo licenseInfo;

  public static FlexeraLicenseInfoStore getInstance() {
    return instance;
  }

  public FlexeraLicenseInfo getLicenseInfo() {
    return licenseInfo;
  }

  public void setLicenseInfo(FlexeraLicenseInfo info) {
    licenseInfo = info;
  }

  /**
   * A date such as "31-dec-2027"; anything else (null, "permanent") is no expiry date.
   */
  public boolean isValidDate(String date) {
    if (date == null) {
      return false;
    }
    SimpleDateFormat format = new SimpleDateFormat("d-MMM-yyyy", Locale.ENGLISH);
    format.setLenient(false);
    try {
      format.parse(date.trim());
      return true;
    } catch (ParseException e) {
      return false;
    }
  }
}
