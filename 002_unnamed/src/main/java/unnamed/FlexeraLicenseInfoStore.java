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
   * The expiry date a licence file states: the first word of the file that is a date (see
   * isValidDate); a file without one is a permanent licence. An unreadable file gives null.
   */
  public FlexeraLicenseInfo readLicenseFile(String path) {
    try {
      FlexeraLicenseInfo info = new FlexeraLicenseInfo();
      for (String line : java.nio.file.Files.readAllLines(new java.io.File(path).toPath(), java.nio.charset.StandardCharsets.ISO_8859_1)) {
        for (String word : line.trim().split("\\s+")) {
          if (isValidDate(word)) {
            info.setExpirationDate(word);
            return info;
          }
        }
      }
      info.setExpirationDate("permanent");
      return info;
    } catch (java.io.IOException e) {
      return null;
    }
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
