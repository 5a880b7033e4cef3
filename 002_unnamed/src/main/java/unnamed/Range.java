/*
 * Holds a span with a start, an end and a flag, where only the end can change after construction.
 */
package unnamed;

public class Range
{
    private boolean flagged = false;
    private long start = 0;
    private long end = 0;

    public Range(long start, long end, boolean flagged)
    {
        this.start = start;
        this.end = end;
        this.flagged = flagged;
    }

    /**
     * The end stays 0 until setEnd is called.
     */
    public Range(long start, boolean flagged)
    {
        this.start = start;
        this.flagged = flagged;
    }

    public long getStart()
    {
        return start;
    }

    public long getEnd()
    {
        return end;
    }

    public void setEnd(long end)
    {
        this.end = end;
    }

    public boolean isFlagged()
    {
        return flagged;
    }
}
