package com.zerog.ia.installer.actions;

/**
 * The last panel of an install that failed (older projects; new ones use InstallFinishAction).
 */
public class InstallFailedAction extends InstallPanelAction {
    private static final String DEFAULT_TITLE = "Install Failed";
    private static final String DEFAULT_MESSAGE = "The installation of $PRODUCT_NAME$ did not complete. Please see the install log for details.";
    private String message = DEFAULT_MESSAGE;

    public static String[] getSerializableProperties() {
        return new String[] {"title", "message"};
    }

    public InstallFailedAction() {
        setTitle(DEFAULT_TITLE);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** Whether the panel still has its default title and message and no image of its own. */
    public boolean isDefaultPanel() {
        return DEFAULT_TITLE.equals(getTitle()) && DEFAULT_MESSAGE.equals(message) && getImageName() == null;
    }
}
