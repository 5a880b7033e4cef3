package pdf.reactor;

/**
 * State of one conversion shared with its timeout timer.
 */
public class TimeoutFlag {

    private volatile boolean completed;
    private volatile boolean timedOut;

    public TimeoutFlag(boolean completed, boolean timedOut) {
        this.completed = completed;
        this.timedOut = timedOut;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }
}
