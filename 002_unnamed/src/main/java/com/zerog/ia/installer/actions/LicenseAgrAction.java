package com.zerog.ia.installer.actions;

import com.zerog.ia.designer.build.ZipToUtility;
import com.zerog.ia.installer.ResourceUser;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.net.URL;
import java.util.Hashtable;

import unnamed.MessageTextPane;

/**
 * The panel that shows the product's licence (a text or HTML file of the project, sourceFileType 0, or text typed in the project) and lets the install go on only when the user accepts it.
 */
public class LicenseAgrAction extends InstallPanelAction implements ResourceUser {
    private int sourceFileType;
    private String rawResourcePath;
    private String resourceName;
    private boolean requiresUserChoice = true;
    private boolean agreeWithLicenseByDefault;

    /** What a project file keeps of the panel: the licence file or text and the panel's texts. */
    public static String[] getSerializableProperties() {
        return new String[] {"sourceFileType", "resourcePath", "resourceName", "requiresUserChoice", "agreeWithLicenseByDefault",
            "plainText", "messageText", "forceScroll", "yesLabel", "stepPrompt"};
    }

    public LicenseAgrAction() {
        setTitle("License Agreement");
    }

    /** 0: the text comes from a file of the project; otherwise it is kept in the project. */
    public int getSourceFileType() {
        return sourceFileType;
    }

    public void setSourceFileType(int sourceFileType) {
        this.sourceFileType = sourceFileType;
    }

    public String getRawResourcePath() {
        return rawResourcePath;
    }

    @Override
    public String getResourcePath() {
        return pathManager.restorePath(rawResourcePath);
    }

    @Override
    public void setResourcePath(String resourcePath) {
        this.rawResourcePath = pathManager.createPathBasedOnAccessPath(resourcePath);
    }

    @Override
    public String getResourceName() {
        return resourceName;
    }

    @Override
    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /** Whether the user must choose to accept before the install goes on. */
    public boolean getRequiresUserChoice() {
        return requiresUserChoice;
    }

    public void setRequiresUserChoice(boolean requiresUserChoice) {
        this.requiresUserChoice = requiresUserChoice;
    }

    public boolean getAgreeWithLicenseByDefault() {
        return agreeWithLicenseByDefault;
    }

    public void setAgreeWithLicenseByDefault(boolean agree) {
        this.agreeWithLicenseByDefault = agree;
    }

    // ---- the licence text as the panel (LicenseAgrActionPanel) shows it ----

    private boolean plainText = false;
    private String messageText = "";
    private boolean forceScroll = false;
    private String yesLabel = IAResourceBundle.getValue("LicenseAgrUI.yesCb");
    private String stepPrompt = IAResourceBundle.getValue("LicenseAgrUI.stepPrompt");
    private transient MessageTextPane textComponent;

    /** The licence is a text kept in the project (messageText); by default it is a file of the project, shown from the installer. */
    public boolean isPlainText() {
        return plainText;
    }

    public void setPlainText(boolean plainText) {
        this.plainText = plainText;
    }

    public String getMessageText() {
        return variableFacade.substitute(messageText);
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    /** The check box to accept is enabled only once the text has been scrolled to its end. */
    public boolean getForceScroll() {
        return forceScroll;
    }

    public void setForceScroll(boolean forceScroll) {
        this.forceScroll = forceScroll;
    }

    /** The label of the check box to accept ('&' marks its mnemonic). */
    public String getYesLabel() {
        return variableFacade.substitute(yesLabel);
    }

    public void setYesLabel(String yesLabel) {
        this.yesLabel = yesLabel;
    }

    public String getStepPrompt() {
        return variableFacade.substitute(stepPrompt);
    }

    public void setStepPrompt(String stepPrompt) {
        this.stepPrompt = stepPrompt;
    }

    /** The licence file inside the installer (class path or the installer's archives); null when there is none. */
    public URL getMessageURL() {
        if (resourceName == null) {
            return null;
        }
        String name = ZGUtil.makeZipArchivePath(getResourcePath(), resourceName);
        URL url = ClassLoader.getSystemResource(name);
        if (url == null) {
            String inZips = ZGUtil.findInZips(name);
            if (inZips != null) {
                try {
                    url = new URL("jar:" + new java.io.File(inZips).toURI() + "!/" + name);
                } catch (java.net.MalformedURLException e) {
                    url = null;
                }
            }
        }
        return url;
    }

    /** The component the licence is shown in, made on first use; the panel fills it. */
    public MessageTextPane getTextComponent() {
        if (textComponent == null) {
            textComponent = new MessageTextPane();
        }
        return textComponent;
    }

    @Override
    public void zipTo(ZGBuildOutputStream out, Hashtable conditionChoices) throws Exception {
        super.zipTo(out, conditionChoices);
        ZipToUtility.licenseAgrActionZipTo(this, getInstaller(), out, conditionChoices);
    }
}
