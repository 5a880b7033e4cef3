package unnamed;

import com.macrovision.flexlm.FeatureSpecifier;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.Heartbeat;
import com.macrovision.flexlm.License;

/**
 * A class that schedules heartbeats
 */
public class FlexeraHeartbeatScheduler implements FlexeraTimeoutListener, Runnable {

  /**
   * Sends a heartbeat on its own thread once per policy interval, only after requestHeartbeat().
   * Timeouts stop it and go to listener.
   */
  private License license;
  private FlexeraHeartbeatPolicy policy;
  private FlexeraTimeoutListener listener;
  /**
   * Cleared by stopTimer. The loop then ends after its current sleep.
   */
  private boolean running = true;
  private boolean heartbeatPending;
  private LicenseIdleTimer timer;
  private int failureCount;
  private String host;
  private String port;
  private boolean triadServer = false;


  public FlexeraHeartbeatScheduler(License license,
                    FlexeraHeartbeatPolicy policy,
                    FlexeraTimeoutListener listener, boolean triadServer)
    throws FlexlmException {

    this.license = license;
    this.policy = policy;
    this.listener = listener;

    // A non-triad name must be "port@host", e.g. "27001@lic". Without '@', substring(0, -1)
    // throws. Triad names stay whole and port stays null.
    String licHosts = license.getLicenseSource().getName();
    //now we have to retrieve the hosts and port from the name
    int indexOfAt = licHosts.indexOf("@");

    this.triadServer = triadServer;
    if (triadServer) {
      //We have multiple hosts
      this.triadServer = true;
      host = licHosts; //triad servers keep the whole server list
    } else {
      //The name has the form "port@host"
      port = licHosts.substring(0, indexOfAt);
      host = licHosts.substring(indexOfAt + 1, licHosts.length());
    }

    FeatureSpecifier spec  = new FeatureSpecifier(license.getFeature());
    long timeout = license.getLicenseSource().getFeatureUsage(spec).getTimeout();
    // E.g. a timeout of 30 gives 30000 ms. maxWaitTime is 120000 ms.
    long millisTimeout = timeout * 1000L;

    long maxWaitTime = 2 * 60000;
    // A timeout of 0 or less creates no timer, but heartbeats are still sent.
    if (timeout > 0)
      timer = new LicenseIdleTimer(millisTimeout, this, maxWaitTime, host, port);

    //Start the thread regardless; it still needs to sleep for the heartbeat interval
    Thread thread = new Thread(this);
    // The heartbeat thread starts inside the constructor.
    thread.start();
  }

  private void stopTimer() {
    running = false;

    if (timer != null) timer.stopIdle();
  }

  @Override
  public void run() {

    while (running) {

      try {
        // An interrupt is only logged, and the loop continues.
        Thread.sleep(policy.getHeartbeatInterval());
      } catch (InterruptedException ex) {
        FlexeraLog.errorOut("Error in heartbeat timer.");
      }


      if (heartbeatPending && running && !triadServer) {

        //restart the timeout timer before sending the heartbeat
        if (timer != null)
          timer.markActive();


        try {
          //Only send the heartbeat if the port is open
          if (FlexeraLicenseClientImpl.isPortOpen(host, Integer.parseInt(port))) {
            // sendHeartbeat's return value replaces the count. An unreachable port adds one
            // instead.
            failureCount = ((Heartbeat) license.getLicenseSource()).sendHeartbeat();
          } else {
            failureCount++;
          }


          if (failureCount >= policy.getMaxFailures()) {
            // Stops the timer and this loop, then notifies listener.
            handleServerTimeout(host, port);
          }

        } catch (Exception e) {
        }

        // Cleared even when the send threw, since exceptions are swallowed above.
        heartbeatPending = false;
      } //end of if
      else if (heartbeatPending && running && triadServer) {
        //Triad server
        if (timer != null)
          timer.markActive();

        // Status 1 means the triad server is up.
        short status = FlexeraServerUtil.getServerStatus(host);

        try {
          if (status == 1) { //UP
            failureCount = ((Heartbeat) license.getLicenseSource()).sendHeartbeat();
          } else {
            failureCount++;
          }


          if (failureCount >= policy.getMaxFailures()) {
            handleServerTimeout(host, port);
          }

        } catch (Exception e) {
        }

        heartbeatPending = false;
      } //end of if

    } //end of while

  } //end of run()

  public void requestHeartbeat() {
    heartbeatPending = true;
  }

  // Events triggered by the timers
  @Override
  public void handleLicenseTimeout(String host, String port) {

    stopTimer();
    listener.handleLicenseTimeout(host, port);

  }

  @Override
  public void handleServerTimeout(String host, String port) {

    stopTimer();
    listener.handleServerTimeout(host, port);
  }

  @Override
  public void disable() {

    stopTimer();
    listener.disable();

  }

} /* end of class */
