package unnamed;

import java.util.EventObject;

/**
 * Progress of a merge module install: the fraction of the whole (0-1) added since the last event.
 */
public class MergeModuleProgressEvent extends EventObject {
    private float percentIncrement;

    public MergeModuleProgressEvent(Object source) {
        super(source);
    }

    public float getPercentIncrement() {
        return percentIncrement;
    }

    public void setPercentIncrement(float percentIncrement) {
        this.percentIncrement = percentIncrement;
    }
}
