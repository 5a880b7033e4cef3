package com.zerog.ia.installer.actions;

/**
 * The last panel of a successful install (older projects; new ones use InstallFinishAction).
 */
public class InstallCompleteAction extends InstallPanelAction {
    private static final String DEFAULT_TITLE = "Install Complete";
    private static final String DEFAULT_MESSAGE = "Congratulations! $PRODUCT_NAME$ has been successfully installed to:\n\n$USER_INSTALL_DIR$\n\nPress \"Done\" to quit the installer.";
    private String message = DEFAULT_MESSAGE;

    public static String[] getSerializableProperties() {
        return new String[] {"title", "message"};
    }

    public InstallCompleteAction() {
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
