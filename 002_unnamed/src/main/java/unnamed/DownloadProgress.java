package unnamed;

/**
 * The progress of one Download File action: the percentage fetched so far of the size the action
 * gives.
 */
public class DownloadProgress {
    private final Object action;
    private float percent;

    public DownloadProgress(Object action, float percent) {
        this.action = action;
        this.percent = percent;
    }

    public Object getAction() {
        return action;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
}
