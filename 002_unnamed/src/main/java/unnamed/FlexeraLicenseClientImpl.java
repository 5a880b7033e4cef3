/*
 * Checks out a floating license feature, trying feature codes in order, and keeps it alive with a
 * heartbeat scheduler. For each code it resolves the server: either "port@host" with a port scan,
 * or a triad server list whose status is queried. It then builds the server string, checks the
 * feature out through License, applies heartbeat overrides from the feature's vendor string and
 * stores expiry details in FlexeraLicenseInfoStore. Results use status 0 for success and 1, 2 or 4
 * for failures. The scheduler is held in a static field, so checkin() on any instance clears the
 * shared one.
 */
package unnamed;

import com.macrovision.flexlm.ConnectionDataAdapter;
import com.macrovision.flexlm.Feature;
import com.macrovision.flexlm.FeatureSpecifier;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.Heartbeat;
import com.macrovision.flexlm.License;

import java.lang.reflect.Method;
import java.net.Socket;
import java.util.StringTokenizer;

/**
 * A concrete class that implements the methods declared in FlexeraLicenseClient
 */
public class FlexeraLicenseClientImpl implements FlexeraLicenseClient {

  /**
   * Shared by every instance: each successful checkout replaces it, and checkin() sets it to null.
   */
  private static FlexeraHeartbeatScheduler activeHeartbeat;
  /**
   * Set only by a successful checkout, and reset to null after a failed checkout or a checkin, so
   * checkin() can tell whether anything is held.
   */
  private License license;

  /**
   * Statuses 0 and 2 end the loop at once, status 1 is remembered, and any other status moves on
   * to the next code. When nothing succeeds, the result is 1 if any code reported 1, otherwise 4.
   * For example, codes {A, B} giving 4 then 1 yield 1, and an empty array yields 4.
   */
  @Override
  public FlexeraLicenseClient.LicenseResult checkout(String host, String port, int[] codes,
                                            String version, FlexeraHeartbeatPolicy policy,
                                            FlexeraTimeoutListener listener) {

    boolean checkoutFailed = false;

    //Try each feature code in turn
    for (int i = 0; i < codes.length; i++) {
      FlexeraLicenseClient.LicenseResult result = checkoutFromServer(host, port, codes[i], version, policy, listener);
      if (result.getStatus() == 0) {
        //return early here since this was the first one that actually worked!
        return result;
      } else {
        if (result.getStatus() == 2) {
          //Not going to work
          return result;
        } else if (result.getStatus() == 1) {
          //The checkout of this feature failed
          checkoutFailed = true;
        }
      }
    }

    FlexeraLicenseClient.LicenseResult result = null;

    if(checkoutFailed) {
       //Failure to acquire floating license
       result = new FlexeraLicenseClient.LicenseResult(1);
    } else {
       result = new FlexeraLicenseClient.LicenseResult(4);
    }

    return result;
  }

  public FlexeraLicenseClient.LicenseResult checkoutFromServer(String host, String port, int featureCode,
                                                          String version, FlexeraHeartbeatPolicy policy,
                                                          FlexeraTimeoutListener listener) throws FlexeraLicenseException {

    boolean portFound = false;

    // The host may be cut down to its host part below, while the triad branch still needs the full
    // list as given.
    String originalHost = new String(host);
    boolean isTriadServerBool = false;
    if (FlexeraServerUtil.isTriadServer(host)) {
      isTriadServerBool = true;
    }

    if (!isTriadServerBool) {  //Check to see which port is open if it is not triad!
      //check and see if the char "@" is present
      int numAtChars = countChar('@', host);
      // With exactly one '@' the port comes from the text before it (64 is the char code of '@'),
      // so "27001@lic" gives port "27001" and host "lic", replacing any port argument.
      if (numAtChars == 1) {
        port = host.substring(0, host.indexOf(64));
        host = host.substring(host.indexOf(64) + 1);
        if ((port == "") || (port == null) || (port.trim().equals(""))) { //the port was not given, so try 27000 - 27009 and use the first open port
          // Scans ports 27000 to 27009 inclusive and keeps the first one that accepts a
          // connection. Each unreachable probe can wait up to the 10-second connect timeout in
          // isPortOpen.
          for (int k = 27000; k <= 27009; k++) {
            if (isPortOpen(host, k)) {
              portFound = true;
              port = Integer.toString(k);
              break;
            }
          }
        } else { //port was specified - check
          // A non-numeric port throws NumberFormatException out of this method, because the try
          // block below has not been entered yet.
          if (isPortOpen(host, Integer.parseInt(port))) {
            portFound = true;
          }
        }
      } else { //only the host name was defined with no @
        // Reached when the host has no '@' or more than one, so the port argument decides which
        // port is probed.
        if ((port == null) || (port.trim().equals(""))) {
          // the port was not given, so try the range of ports and use the first open port
          for (int k = 27000; k <= 27009; k++) {
            if (isPortOpen(host, k)) {
              System.out.println("Port was not specified - So using " + k + " as port seems to be open");
              portFound = true;
              port = Integer.toString(k);
              break;
            }
          }
        } else { //the port was defined!
          if (isPortOpen(host, Integer.parseInt(port))) {
            portFound = true;
          }
        }
      }
    } //end of non-triad
    else { //triad
      // For a triad list, reachability is only the status lookup on the whole list, and no single
      // port is probed.
      if (FlexeraServerUtil.getServerStatus(host) == 1) {  //UP
        portFound = true;
      } else {
        portFound = false;
      }
    }

    // The license library is never contacted when no server was found reachable.
    if (!portFound) {
      return new FlexeraLicenseClient.LicenseResult(2);
    }

    String actualServerToCallWithSerda = "";
    // Both ':' and ';' become ',', so "a:b;c" is passed as "a,b,c".
    if (isTriadServerBool) {
      //replace ':' and ';' with ','
      String tmp = originalHost.replaceAll(":", ",");
      tmp = tmp.replaceAll(";", ",");
      actualServerToCallWithSerda = tmp;
      System.out.println("Triad Server Specified- Requesting license from =" + actualServerToCallWithSerda);
    } else {
      //We may have to construct the "port@host" server
      if (host.indexOf('@') >= 0) {
        actualServerToCallWithSerda = host;
      } else {
        actualServerToCallWithSerda = port + "@" + host;
      }
    }


    try {
      // check out the requested feature from the server
      FeatureSpecifier spec = new FeatureSpecifier(FlexeraFeatureCodes.getFeatureName(featureCode), version);
      ConnectionDataAdapter adapter = new ConnectionDataAdapter() {
        @Override
        public void initHeartbeat(Heartbeat hb) throws FlexlmException {
          super.initHeartbeat(hb);

          //Disable the built-in heartbeat; heartbeats are sent by FlexeraHeartbeatScheduler
          hb.setHeartbeatInterval(0);

        }
      };

      license = new License(spec, actualServerToCallWithSerda, new FlexeraVendorInfo(), adapter);

      if (license.checkout(1)) {
        // Overrides are applied before the scheduler is built, so its thread sleeps for the
        // overridden interval from its first cycle.
        applyFeatureParams(license.getFeature().getVendorString(), policy);

        // Overwrites the shared scheduler reference; the constructor starts its thread.
        activeHeartbeat = new FlexeraHeartbeatScheduler(license, policy, listener, isTriadServerBool);
        //Obtain details about the expiration of the license
        try {
          // A failure while reading expiry data is only logged; the checkout still reports
          // success.
          Feature feature = license.getFeature();
          FlexeraLicenseInfo licInfo = new FlexeraLicenseInfo();
          String expiry = feature.getExpirationDate();
          // Only a date accepted by isValidDate marks the license as expiring, and days remaining
          // is stored as text.
          if (FlexeraLicenseInfoStore.getInstance().isValidDate(expiry)) {
            licInfo.setExpirationDate(expiry);
            licInfo.setDaysRemaining(String.valueOf(feature.getExpirationDateObject().daysUntilExpiration()));
            licInfo.setExpiring(true);
          } else {
            licInfo.setExpiring(false);
          }
          FlexeraLicenseInfoStore.getInstance().setLicenseInfo(licInfo);
        } catch (Exception e) {
          System.err.println("Concurrent Licensing: Could not retrieve license information");
        }

        return new FlexeraLicenseClient.LicenseResult(0, featureCode);
      } else {
        license = null;
        return new FlexeraLicenseClient.LicenseResult(1);
      }
    } catch (FlexlmException e) {
      license = null;
      if (isTriadServerBool) {
        System.out.println(e.getMessage());
      }
      // Library major codes map to statuses: -4 and -10 give 1; -14, -15, -16, -17 and -500 give
      // 2; -5 and -25 give 4. Any other code is rethrown as FlexeraLicenseException carrying the
      // message.
      if ((e.getMajor() == -4) || (e.getMajor() == -10)) {
        return new FlexeraLicenseClient.LicenseResult(1);
      } else if ((e.getMajor() == -14) ||(e.getMajor() == -500) ||(e.getMajor() == -15) || (e.getMajor() == -16) ||
                 (e.getMajor() == -17)) {
        return new FlexeraLicenseClient.LicenseResult(2);
      } else if((e.getMajor() == -5) || (e.getMajor() == -25)) {
        return new FlexeraLicenseClient.LicenseResult(4);
      } else {
        throw new FlexeraLicenseException(e.getMessage());
      }
    }


  } //end of checkoutFromServer

  /**
   * Returns 0 for null or blank input; otherwise counts exact matches, so countChar('@',
   * "27000@lic") is 1.
   */
  public static int countChar(char c, String str) {
    if ((str == null) || (str.trim().equals(""))) {
      return 0;
    }
    int count = 0;
    char[] chars = str.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      if (chars[i] == c) {
        count++;
      }
    }
    return count;
  }

  @Override
  public void checkin() {
    // The scheduler is disabled before the check-in, which stops its timer and passes disable() on
    // to its listener. Both fields are cleared even when nothing was held or the check-in fails.
    if( license != null && license.getCount() > 0) {
      try {
        activeHeartbeat.disable();
        license.checkin();
      } catch( FlexlmException e )  {
        FlexeraLog.errorOut(e.getMessage());
      }
    }
    license = null;
    activeHeartbeat = null;
  }

  @Override
  public void finalize() throws Throwable {
    // Runs checkin() when the object is garbage-collected, so a license still held at that point
    // is released.
    checkin();
  }

  /**
   * Parses ';'-separated key=value pairs. "HBI=30;STR=3" sets a 30000 ms interval (seconds times
   * 1000) and 3 allowed failures. Tokens without '=' and unknown keys are ignored, and a
   * non-numeric value throws NumberFormatException.
   */
  private void applyFeatureParams(String vendorString, FlexeraHeartbeatPolicy policy) {
    String key = null;
    String value = null;

    if(vendorString == null || "".equals(vendorString.trim())) {
      return;
    }

    StringTokenizer st = new StringTokenizer(vendorString, ";");
    while(st.hasMoreTokens()) {

      key = null;
      value = null;
      String nameEq = st.nextToken().trim();

      int eq = nameEq.indexOf("=");
      if(eq > -1) {
        key = nameEq.substring(0, eq).trim();
        value = nameEq.substring(eq + 1).trim();

        if("HBI".equals(key)) {
          policy.setHeartbeatInterval(Long.parseLong(value) * 1000L);
        }

        if("STR".equals(key)) {
          policy.setMaxFailures(Integer.parseInt(value));
        }
      }
    }
  }

  @Override
  public void stopHeartbeat() {
    // Only marks a heartbeat as pending on the scheduler, which sends it after its next sleep.
    // Nothing happens when no checkout is active.
    if( activeHeartbeat != null ) {
      activeHeartbeat.requestHeartbeat();
    }
  }

    /**
     * Returns true if a connection can be made at a specific host/port, false otherwise.
     */
    public static boolean isPortOpen(String host, int port) {
        // Builds the socket, address and connect call through reflection with a 10000 ms connect
        // timeout. Any exception, including a refused or timed-out connection, gives false, and
        // the socket is closed only after a successful connect.
        try {
            Class socketClass = Class.forName("java.net.Socket");
            Socket theSocket = (Socket)socketClass.newInstance();

            //use reflection to call connect( SocketAddress, timeout )
            Method connectSocket = theSocket.getClass().getMethod("connect",
                                                                   new Class[]{
                                                                           Class.forName(
                                                                                   "java.net.SocketAddress"),
                                                                           Integer.TYPE
                                                                   });

            Object theSocketAddress = Class.forName("java.net.InetSocketAddress").getConstructor(new Class[]{
                    java.lang.String.class, Integer.TYPE
            }).newInstance(new Object[]{ host, new Integer(port) });
            connectSocket.invoke(theSocket, new Object[]{ theSocketAddress, new Integer(10000) });  //10 seconds
            theSocket.close();

            return true; //if we get here , then the connection was successful!
        }
        catch (Exception e) {
            return false;
        }
    }

    public static boolean isValidServer(String hostName) {
        // Valid means only that resolveServer returned a non-null value for the name.
        if (FlexeraServerUtil.resolveServer(hostName) == null) {
            return false;
        }
        return true;
    }

    public static boolean isTriadServer(String hostName) {
        return FlexeraServerUtil.isTriadServer(hostName);
    }

}
