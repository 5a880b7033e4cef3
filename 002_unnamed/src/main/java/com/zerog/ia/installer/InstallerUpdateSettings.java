package com.zerog.ia.installer;

import java.util.UUID;

/**
 * Whether a built installer looks for a newer version of itself at start: where to download it,
 * whether to update without asking, whether the update must be installed, and the prompt shown.
 * The prompt texts are kept per locale in the externalized properties under
 * "InstallerUpdateSettings.<reference id>.".
 */
public class InstallerUpdateSettings {

    public static final String DEFAULT_PROMPT_TITLE = "Installer Update";
    public static final String DEFAULT_PROMPT_MESSAGE = "A newer version of this installer is available. Do you want to download and run it?";

    private String referenceID = UUID.randomUUID().toString();
    private String downloadURL = "";
    private boolean automaticUpdate = false;
    private boolean forceInstall = false;
    private String promptTitle = DEFAULT_PROMPT_TITLE;
    private String promptMessage = DEFAULT_PROMPT_MESSAGE;

    public String getReferenceID() { return referenceID; }
    public void setReferenceID(String s) { referenceID = s; }
    public String getDownloadURL() { return downloadURL; }
    public void setDownloadURL(String s) { downloadURL = s; }
    public boolean isAutomaticUpdate() { return automaticUpdate; }
    public void setAutomaticUpdate(boolean b) { automaticUpdate = b; }
    public boolean isForceInstall() { return forceInstall; }
    public void setForceInstall(boolean b) { forceInstall = b; }
    public String getPromptTitle() { return promptTitle; }
    public void setPromptTitle(String s) { promptTitle = s; }
    public String getPromptMessage() { return promptMessage; }
    public void setPromptMessage(String s) { promptMessage = s; }
}
