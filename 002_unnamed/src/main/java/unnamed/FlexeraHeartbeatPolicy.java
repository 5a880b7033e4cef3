package unnamed;

/**
 * How often a checked-out license sends a heartbeat, and after how many failed heartbeats in a row
 * the server counts as gone. The feature's vendor string may override both (HBI, STR).
 */
public class FlexeraHeartbeatPolicy {

  private long heartbeatInterval = 60000L;
  private int maxFailures = 3;

  public long getHeartbeatInterval() {
    return heartbeatInterval;
  }

  public void setHeartbeatInterval(long millis) {
    heartbeatInterval = millis;
  }

  public int getMaxFailures() {
    return maxFailures;
  }

  public void setMaxFailures(int count) {
    maxFailures = count;
  }
}
