package com.zerog.ia.installer;

/**
 * The images of the maintenance mode panel's four choices (add features, remove features, repair,
 * uninstall the product): a folder and a file name for each, the installer's default images
 * unless the project names others.
 */
public class MaintenenceModeRuntimePanelSettings implements com.zerog.ia.script.ScriptObject {

    public static final String DEFAULT_IMAGE_PATH = "com/zerog/ia/installer/images/";

    private String addImagePath = DEFAULT_IMAGE_PATH;
    private String addImageName = "addFeatures.png";
    private String removeImagePath = DEFAULT_IMAGE_PATH;
    private String remImageName = "removeFeatures.png";
    private String repairImagePath = DEFAULT_IMAGE_PATH;
    private String repImageName = "repairProduct.png";
    private String uninstallImagePath = DEFAULT_IMAGE_PATH;
    private String uninstImageName = "uninstallProduct.png";

    public String getAddImagePath() { return addImagePath; }
    public void setAddImagePath(String s) { addImagePath = s; }
    public String getAddImageName() { return addImageName; }
    public void setAddImageName(String s) { addImageName = s; }
    public String getRemoveImagePath() { return removeImagePath; }
    public void setRemoveImagePath(String s) { removeImagePath = s; }
    public String getRemImageName() { return remImageName; }
    public void setRemImageName(String s) { remImageName = s; }
    public String getRepairImagePath() { return repairImagePath; }
    public void setRepairImagePath(String s) { repairImagePath = s; }
    public String getRepImageName() { return repImageName; }
    public void setRepImageName(String s) { repImageName = s; }
    public String getUninstallImagePath() { return uninstallImagePath; }
    public void setUninstallImagePath(String s) { uninstallImagePath = s; }
    public String getUninstImageName() { return uninstImageName; }
    public void setUninstImageName(String s) { uninstImageName = s; }

    // saved with the project, so it is named by a reference ID like the project's pieces
    public String getReferenceID() { return com.zerog.ia.script.NameManager.getInstance().getReferenceID(this); }
    public void resetReferenceID() { com.zerog.ia.script.NameManager.getInstance().releaseReferenceID(this); }
    public void releaseReferenceID() { com.zerog.ia.script.NameManager.getInstance().releaseReferenceID(this); }
    /** Only image paths: nothing goes into the locale files. */
    public String[] getExternalizedProperties() { return null; }
}
