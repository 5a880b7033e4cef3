package com.zerog.ia.installer.actions;

import com.zerog.ia.designer.build.ZipToUtility;
import com.zerog.ia.installer.ResourceUser;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.ZGUtil;

import java.net.URL;
import java.util.Hashtable;

import unnamed.MessageTextPane;

/**
 * The one-screen installer panel (MinimalUIPanel): Install and Customize buttons and, when asked
 * for, a licence agreement to accept first. The licence is a web location, or a text kept in the
 * project (plain text) or read from a file of the project (sourceFileType 0) that goes into the
 * installer.
 */
public class MinimalUIAction extends InstallPanelAction implements ResourceUser {
    private int sourceFileType;
    private String rawResourcePath;
    private String resourceName;
    private boolean plainText = true;
    private String messageText = "";
    private boolean displayLicenseAgreement = false;
    private String eulaLocation;
    private boolean isEULAWebLocation = false;
    private transient MessageTextPane textComponent;

    public static String[] getSerializableProperties() {
        return new String[] {"sourceFileType", "resourcePath", "resourceName", "plainText", "messageText", "displayLicenseAgreement",
            "eulaLocation", "isEULAWebLocation"};
    }

    public MinimalUIAction() {
        setTitle("Install");
    }

    public int getSourceFileType() {
        return sourceFileType;
    }

    public void setSourceFileType(int sourceFileType) {
        this.sourceFileType = sourceFileType;
    }

    public String getRawResourcePath() {
        return rawResourcePath;
    }

    public String getResourcePath() {
        return pathManager.restorePath(rawResourcePath);
    }

    public void setResourcePath(String resourcePath) {
        this.rawResourcePath = pathManager.createPathBasedOnAccessPath(resourcePath);
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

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

    public boolean getDisplayLicenseAgreement() {
        return displayLicenseAgreement;
    }

    public void setDisplayLicenseAgreement(boolean displayLicenseAgreement) {
        this.displayLicenseAgreement = displayLicenseAgreement;
    }

    /** The licence's web address (for a web location) or the name shown for it. */
    public String getEulaLocation() {
        return eulaLocation == null ? null : variableFacade.substitute(eulaLocation);
    }

    public void setEulaLocation(String eulaLocation) {
        this.eulaLocation = eulaLocation;
    }

    public boolean isIsEULAWebLocation() {
        return isEULAWebLocation;
    }

    public void setIsEULAWebLocation(boolean isEULAWebLocation) {
        this.isEULAWebLocation = isEULAWebLocation;
    }

    /** The licence file inside the installer (from the class path or the installer's archives); null when there is none. */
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

    /** The component the licence is shown in, filled on first use. */
    public MessageTextPane getTextComponent() {
        if (textComponent == null) {
            textComponent = new MessageTextPane();
            URL url = isPlainText() ? null : getMessageURL();
            if (url != null) {
                textComponent.loadURL(url);
            } else {
                textComponent.setText(getMessageText());
            }
        }
        return textComponent;
    }

    public void zipTo(ZGBuildOutputStream out, Hashtable conditionChoices) throws Exception {
        super.zipTo(out, conditionChoices);
        ZipToUtility.minimalUIActionZipTo(this, getInstaller(), out, conditionChoices);
    }
}
