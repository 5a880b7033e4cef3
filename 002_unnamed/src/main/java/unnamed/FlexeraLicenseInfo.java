package unnamed;

/**
 * The expiry of the floating license held.
 */
public class FlexeraLicenseInfo {

  private String expirationDate;
  private String daysRemaining;
  private boolean expiring;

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
