/*
 * Holds a fixed start and end with a count that increment raises by one; increment never consults
 * start or end.
 */
package unnamed;

public class RangeCounter {

  public final int start;
  public final int end;
  
  public int count = 0;
  
  public RangeCounter(final int start, final int end) {
    this.start = start;
    this.end = end;
  }
  
  public int getEnd() {
    return end;
  }
  
  public void increment() {
    count++;
  }
  
  public int getCount() {
    return count;
  }
  
}
