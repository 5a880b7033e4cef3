package com.zerog.ia.installer.actions;

import com.zerog.ia.designer.build.ZipToUtility;
import com.zerog.resources.ZGBuildOutputStream;

import java.util.Hashtable;

/**
 * The uninstall panel where the user chooses to remove the whole product or only some features.
 * Each choice shows an image: the product's default one, or one of the project (the raw path keeps
 * its access path), which the build adds to the installer.
 */
public class UninstallAllOrFeaturesAction extends InstallPanelAction {
    private String allImageName;
    private String rawAllImagePath;
    private String someImageName;
    private String rawSomeImagePath;

    public static String[] getSerializableProperties() {
        return new String[] {"title", "allImageName", "allImagePath", "someImageName", "someImagePath"};
    }

    public UninstallAllOrFeaturesAction() {
        setTitle("Uninstall Options");
    }

    public String getAllImageName() {
        return allImageName;
    }

    public void setAllImageName(String allImageName) {
        this.allImageName = allImageName;
    }

    public String getRawAllImagePath() {
        return rawAllImagePath;
    }

    public String getAllImagePath() {
        return pathManager.restorePath(rawAllImagePath);
    }

    public void setAllImagePath(String path) {
        this.rawAllImagePath = pathManager.createPathBasedOnAccessPath(path);
    }

    public boolean isDefaultAllImage() {
        return allImageName == null || allImageName.length() == 0;
    }

    public String getSomeImageName() {
        return someImageName;
    }

    public void setSomeImageName(String someImageName) {
        this.someImageName = someImageName;
    }

    public String getRawSomeImagePath() {
        return rawSomeImagePath;
    }

    public String getSomeImagePath() {
        return pathManager.restorePath(rawSomeImagePath);
    }

    public void setSomeImagePath(String path) {
        this.rawSomeImagePath = pathManager.createPathBasedOnAccessPath(path);
    }

    public boolean isDefaultSomeImage() {
        return someImageName == null || someImageName.length() == 0;
    }

    @Override
    public void zipTo(ZGBuildOutputStream out, Hashtable conditionChoices) throws Exception {
        super.zipTo(out, conditionChoices);
        ZipToUtility.allOrFeaturesZipTo(this, out, conditionChoices);
    }
}
