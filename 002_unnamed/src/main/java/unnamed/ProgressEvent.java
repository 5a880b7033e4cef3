package unnamed;

import java.util.EventObject;

/**
 * Reports how far an action has got: the progress as a fraction of the action's work, the increment
 * since the last report and optionally the name of the element being processed.
 */
public class ProgressEvent extends EventObject {

    private float progress;
    private float progressIncrement;
    private String elementName;

    public ProgressEvent(Object source, float progress) {
        super(source);
        this.progress = progress;
    }

    /** Sets the overall progress; the increment becomes the change since the previous value. */
    public void setProgress(float progress) {
        this.progressIncrement = progress - this.progress;
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }

    public float getProgressIncrement() {
        return progressIncrement;
    }

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    // Texts a panel that shows the progress may take over: its title, its message, its status line.
    private String titleText;
    private String message;
    private String statusText;

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
