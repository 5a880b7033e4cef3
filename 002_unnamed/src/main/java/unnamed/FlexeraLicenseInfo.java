package unnamed;

/**
 * The expiry of the floating license held.
 */
public class FlexeraLicenseInfo {

  private String expirationDate;
  private String daysRemaining;
  private boolean expiring;

  /** A licence is valid unless its expiry date has come (no days remaining). */
  public boolean isValid() {
    return !hasExpiryDate() || getDaysRemaining() == null || !getDaysRemaining().trim().startsWith("-") && !getDaysRemaining().trim().equals("0");
  }

  public String getExpirationDate() {
    return getExpiryDate();
  }

  /** The serial number the designer stored with the licence. */
  public String getSerialNumber() {
    return com.zerog.ia.installer.util.Preferences.getPreferences().getStringProperty("designer.license.serial", "");
  }

  public boolean hasExpiryDate() {
    return expiring;
  }

  public String getExpiryDate() {
    return expirationDate;
  }

  public String getDaysRemaining() {
    return daysRemaining;
  }

  public void setExpirationDate(String date) {
    expirationDate = date;
  }

  public void setDaysRemaining(String days) {
    daysRemaining = days;
  }

  public void setExpiring(boolean value) {
    expiring = value;
  }
}
