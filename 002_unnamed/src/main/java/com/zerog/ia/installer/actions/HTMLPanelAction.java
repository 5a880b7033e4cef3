package com.zerog.ia.installer.actions;

import com.zerog.ia.designer.build.ZipToUtility;
import com.zerog.ia.installer.ResourceUser;
import com.zerog.resources.ZGBuildOutputStream;

import java.util.Hashtable;

/**
 * A panel showing HTML pages: with sourceFileType 0 they come from a zip of the project whose entries are added to the installer.
 */
public class HTMLPanelAction extends InstallPanelAction implements ResourceUser {
    private int sourceFileType;
    private String rawResourcePath;
    private String resourceName;

    public static String[] getSerializableProperties() {
        return new String[] {"sourceFileType", "resourcePath", "resourceName"};
    }

    public HTMLPanelAction() {
        setTitle("Information");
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

    @Override
    public void zipTo(ZGBuildOutputStream out, Hashtable conditionChoices) throws Exception {
        super.zipTo(out, conditionChoices);
        ZipToUtility.htmlPanelActionZipTo(this, getInstaller(), out, conditionChoices);
    }
}
