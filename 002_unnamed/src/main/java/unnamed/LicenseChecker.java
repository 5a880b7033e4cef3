/*
 * Decides whether the designer is licensed and caches the answer in static fields. isLicensed runs
 * checkLicense on first use. checkLicense acts only at design time and picks one of three
 * configurations from preferences in a fixed order: a license server host, a license file path
 * without a serial, or a path plus a serial plus a stored checksum. Console and extended feature
 * checks build on the cached result, and several queries open a TokenPool to count available
 * concurrent tokens. Failures show a dialog or console text and often end the process, unless
 * checkLicenseStatus has first switched on statusQueryMode.
 */
package unnamed;

import com.zerog.ia.designer.gui.DesignerColorPalette;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.xsc;

import java.beans.Beans;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class LicenseChecker
{

  /**
   * Set after the first check so later isLicensed calls return the cached value without checking
   * again.
   */
  private static boolean initialized = false;
  private static boolean licensed = false;
  /**
   * True only after a file-based license was applied; a successful server checkout clears it.
   */
  private static boolean fileLicenseActive  = false;
  // Set by checkLicenseStatus: report failures on the console instead of exiting
  private static boolean statusQueryMode = false;

  public LicenseChecker()
  {
  }

  public static boolean isLicensed()
  {
    if(!initialized)
    {
      checkLicense();
      initialized = true;
      FlexeraLog.logFine("IsLicensed: " + licensed);
    }
    return licensed;
  }

  public static void setLicensed(boolean value)
  {
    // Only the cached value changes; if isLicensed has not run yet, its first call still runs
    // checkLicense, which may replace this value.
    licensed = value;
  }

  public static boolean isStandardLicensed()
  {
    // True for a license that has neither the extended nor the console feature.
    return isLicensed() && !isExtendedLicensed() && !isConsoleLicensed();
  }

  public static boolean hasAnyLicense()
  {
    // Console is tested first, so a license with both features follows the console rule and counts
    // only when the designer runs in console mode.
    if(isConsoleLicensed())
    {
      return ZGUtil.isDesignerConsoleMode();
    }
    if(isExtendedLicensed())
    {
      return ExtendedLicenseSupport.isAvailable();
    } else
    {
      return isLicensed();
    }
  }

  public static boolean isConsoleLicensed()
  {
    return isLicensed() && LicenseFeatures.isEnabled(LicenseFeatures.CONSOLE);
  }

  public static boolean isExtendedLicensed()
  {
    return isLicensed() && LicenseFeatures.isEnabled(LicenseFeatures.EXTENDED);
  }

  public static void checkLicense()
  {
    // Outside design time nothing is checked, and licensed stays as it was: false unless
    // setLicensed changed it.
    if(java.beans.Beans.isDesignTime())
    {
      if(isLicenseServerConfigured())
      {
        // Any licenses already held are released before a new request.
        LicenseValidator.releaseLicenses();
        FlexeraLicenseClient.LicenseResult licenseresult = null;
        String failureReason = "License server not responding";
        try
        {
          licenseresult = LicenseValidator.requestFromSavedServer();
        }
        catch(Exception exception)
        {
          System.err.println("Licensing failed:\nFailed Reason=" + exception.getMessage());
          licensed = false;
          failureReason = exception.getMessage();
          
          // The message is cut before its first "(", so "Connection refused (timeout)" becomes
          // "Connection refused ".
          if(failureReason.contains("("))
          {
        	  failureReason = failureReason.substring(0, failureReason.indexOf("("));
          }
        }
        // Marked initialized here as well, so isLicensed does not retry a failed server request.
        initialized = true;
        
        if(null == licenseresult)
        {
        	LicenseDialogs.showError("Error", "Licensing Failed", failureReason); 
        	licensed = false;
        	return;
        }
        else
        {
        	// Any status other than 0 is a failure; in status query mode, statuses 1, 2 and 4 add
        	// a reason line, and any other status prints only the first line.
        	if(licenseresult == null || licenseresult.getStatus() != 0)
        	{
        		licensed = false;
        		Preferences preferences = Preferences.getPreferences();
        		String host = preferences.getStringProperty("designer.license.server.host", null);
        		String port = preferences.getStringProperty("designer.license.server.port", "");
        		if(statusQueryMode)
        		{
        			System.out.println("Could not obtain concurrent license for this instance");
        			if(licenseresult.getStatus() == 1)
        				System.out.println(" -- Token is not available, probably max number of tokens is reached");
        			else
        				if(licenseresult.getStatus() == 2)
        					System.out.println(" -- Server is not available");
        				else
        					if(licenseresult.getStatus() == 4)
        						System.out.println(" -- Server mismatch");
        		} else
        		{
        			// Host and port are read only to be shown in this dialog.
        			LicenseDialogs.showLicenseFailure(licenseresult, port, host, true);
        		}
        		// Outside status query mode, a failed checkout ends the process with exit code -1.
        		if(!statusQueryMode && !licensed)
        			System.exit(-1);
        		if(!licensed)
        			return;
        	} else
        	{
        		licensed = true;
        		fileLicenseActive  = false;
        	}        	
        }
      } else
      if(isLicenseFileOnlyConfigured())
      {
        LicenseValidator.releaseLicenses();
        // activateLicense signals failure with -1.
        if(LicenseValidator.activateLicense(Preferences.getPreferences().getStringProperty("designer.license.file.path", "")) != -1)
        {
          licensed = true;
          fileLicenseActive  = true;
        } else
        {
          licensed = false;
          String message = IAResourceBundle.getValue("Designer.Customizer.NodeLockedRegistrationResponse.errorWhileCheckingOutLicense");
          message = "<html>" + message + "</html>";
          // The resource text may contain the placeholder #LICENSE_FILE_PATH#, which is replaced
          // by the configured path in parentheses, for example "(/opt/lic/a.lic)".
          if(message != null && !"".equals(message.trim()) && message.indexOf("#LICENSE_FILE_PATH#") > -1)
          {
            String pathText = "(" + Preferences.getPreferences().getStringProperty("designer.license.file.path", "") + ")";
            IAStatement iastatement = new IAStatement(message);
            iastatement.setVariable("#LICENSE_FILE_PATH#", pathText);
            message = iastatement.toString();
          }
          // The HTML form is for the JLabel; the stripped form goes to the console or stderr.
          String plainMessage = stripHtmlTags(message);
          if(ZGUtil.isDesignerConsoleMode())
          {
            System.out.println(plainMessage);
          } else
          {
            JLabel jlabel = new JLabel(message);
            if(DesignerColorPalette.DESIGNER_THEME_BLACK)
              jlabel.setFont(DesignerColorPalette.DESIGNER_DEFAULT_FONT);
            // Message type 0 is JOptionPane.ERROR_MESSAGE.
            JOptionPane.showMessageDialog(null, jlabel, IAResourceBundle.getValue("Designer.Customizer.NodeLockedRegistrationResponse.licenseServer"), 0);
            System.err.println(plainMessage);
          }
          if(!statusQueryMode && !licensed)
            System.exit(-1);
          if(!licensed)
            return;
        }
      } else
      if(isFullLicenseConfigured())
      {
        Preferences preferences1 = Preferences.getPreferences();
        // The serial is checked against the value stored under the preference
        // designer.build.tab.tree.node.height; a mismatch leaves the designer unlicensed but does
        // not exit.
        if(!LicenseValidator.verifyChecksum(preferences1.getStringProperty("designer.license.serial", ""), preferences1.getStringProperty("designer.build.tab.tree.node.height", "")))
        {
          licensed = false;
          System.err.println("License File seems to be tampered");
          return;
        }
        LicenseValidator.releaseLicenses();
        if(LicenseValidator.applyLicenseFile(preferences1.getStringProperty("designer.license.serial", "")) != -1)
        {
          licensed = true;
          fileLicenseActive  = true;
          // On success, the license details are read from the configured file path into the shared
          // info store.
          FlexeraLicenseInfoStore.getInstance().setLicenseInfo(FlexeraLicenseInfoStore.getInstance().readLicenseFile(preferences1.getStringProperty("designer.license.file.path", "")));
        } else
        {
          licensed = false;
          // This exit does not depend on statusQueryMode, so the process ends here even when
          // checkLicenseStatus started the check.
          if(!licensed)
            System.exit(-1);
        }
      } else
      {
        // A path with a serial but no checksum, or no settings at all, ends up here.
        licensed = false;
      }
    }
  }

  private static String stripHtmlTags(String text)
  {
    // Only these four tags are removed: "<html>A<br>B</html>" becomes "AB".
    return text.replace("<html>", "").replace("<br>", "").replace("<br/>", "").replace("</html>", "");
  }

  public static boolean isLicenseServerConfigured()
  {
    String host = Preferences.getPreferences().getStringProperty("designer.license.server.host", null);
    boolean configured = !(host == null || "".equals(host.trim()));
    return configured;
  }

  public static boolean isLicenseFileOnlyConfigured()
  {
    Preferences preferences = Preferences.getPreferences();
    String path = preferences.getStringProperty("designer.license.file.path", null);
    // Blank or whitespace-only values count as absent.
    int hasPath = path == null || "".equals(path.trim()) ? 0 : 1;
    String serial = preferences.getStringProperty("designer.license.serial", null);
    int hasSerial = serial == null || "".equals(serial.trim()) ? 0 : 1;
    // Never true at the same time as isFullLicenseConfigured, which requires the serial.
    return hasPath != 0 && hasSerial == 0;
  }

  public static boolean isFullLicenseConfigured()
  {
    Preferences preferences = Preferences.getPreferences();
    String path = preferences.getStringProperty("designer.license.file.path", null);
    int hasPath = path == null || "".equals(path.trim()) ? 0 : 1;
    String serial = preferences.getStringProperty("designer.license.serial", null);
    int hasSerial = serial == null || "".equals(serial.trim()) ? 0 : 1;
    String checksum = preferences.getStringProperty("designer.build.tab.tree.node.height", "");
    int hasChecksum = checksum == null || "".equals(checksum.trim()) ? 0 : 1;
    return hasPath != 0 && hasSerial != 0 && hasChecksum != 0;
  }

  public static void releaseLicense()
  {
    // File-based licenses have no client to dispose.
    if(isLicenseServerConfigured())
      LicenseValidator.disposeClient();
  }

  public static boolean isLicenseCheckedOut()
  {
    return fileLicenseActive ;
  }

  public static final int checkLicenseStatus(boolean requireFull, boolean acceptAny)
  {
    // Set before the first isLicensed call so that, if the check runs now, server and file-only
    // failures print instead of exiting; the flag stays set afterwards.
    statusQueryMode = true;
    boolean hasLicense = isLicensed();
    boolean hasAny = hasAnyLicense();
    // Return codes as traced: licensed with requireFull gives 0, acceptAny with any license gives
    // 0, and requireFull with only hasAny gives 2.
    if(requireFull && hasLicense)
      return 0;
    if(acceptAny && hasAny)
      return 0;
    if(acceptAny && hasLicense)
      return 0;
    if(requireFull && hasAny)
      return 2;
    TokenPool tokenpool = null;
    try
    {
      tokenpool = TokenPool.open();
      // An unlicensed caller that reaches this point gets 3 when tokens remain and 4 when none do;
      // a licensed caller with neither flag, as in (false, false), falls through to 4.
      if(!hasLicense && tokenpool.getAvailableTokens() > 0)
      {
        tokenpool.close();
        return 3;
      }
      if(!hasLicense && tokenpool.getAvailableTokens() <= 0)
      {
        tokenpool.close();
        return 4;
      }
    }
    catch(TokenPoolException tokenpoolexception)
    {
      tokenpoolexception.printStackTrace();
    }
    // If TokenPool.open failed, the result is also 4.
    if(tokenpool != null)
      tokenpool.close();
    return 4;
  }

  public static boolean isConcurrentTokenAvailable()
  {
    boolean result = false;
    TokenPool tokenpool = null;
    boolean hasLicense = isLicensed();
    try
    {
      tokenpool = TokenPool.open();
    }
    catch(TokenPoolException tokenpoolexception)
    {
      tokenpoolexception.printStackTrace();
    }
    // False whenever the designer is licensed or the pool cannot be opened, so this method and
    // isConcurrentTokenExhausted can both return false.
    if(!hasLicense && tokenpool != null && tokenpool.getAvailableTokens() > 0)
      result = true;
    if(tokenpool != null)
      tokenpool.close();
    return result;
  }

  public static boolean isConcurrentTokenExhausted()
  {
    boolean result = false;
    TokenPool tokenpool = null;
    boolean hasLicense = isLicensed();
    try
    {
      tokenpool = TokenPool.open();
    }
    catch(TokenPoolException tokenpoolexception)
    {
      tokenpoolexception.printStackTrace();
    }
    if(!hasLicense && tokenpool != null && tokenpool.getAvailableTokens() <= 0)
      result = true;
    if(tokenpool != null)
      tokenpool.close();
    return result;
  }

  public static boolean isKeyConfigured()
  {
    boolean result = false;
    if(xsc.b() != '0')
      result = true;
    return result;
  }

  public static boolean hasConcurrentLicenseInUse()
  {
    TokenPool tokenpool = null;
    boolean result = false;
    // Without a configured key, no pool is opened.
    if(!isKeyConfigured())
      return false;
    try
    {
      tokenpool = TokenPool.open();
    }
    catch(TokenPoolException tokenpoolexception)
    {
      tokenpoolexception.printStackTrace();
    }
    // Unlike the two token queries above, this ignores the cached license state.
    if(tokenpool != null && tokenpool.getAvailableTokens() > 0)
      result = true;
    if(tokenpool != null)
      tokenpool.close();
    return result;
  }
}
