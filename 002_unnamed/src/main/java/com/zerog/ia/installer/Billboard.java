/*
 * Describes a billboard image by folder and file name and adds that image to the build output
 * archive. The folder is stored in the path manager's access-path form: getImagePath restores it,
 * while getRawImagePath returns it as stored. When the custom-billboard feature is off, both
 * getters force the folder back to the default. The rule check looks at the install parents only,
 * and the image name and folder are the properties that are serialized and externalized.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.BuildLog;
import unnamed.FlexeraFeatureSets;
import unnamed.ZipEndEvent;
import unnamed.ZipStartEvent;
import unnamed.FileArchiveEntry;

public class Billboard extends InstallPiece implements Cloneable, SimpleImageResourceUser
{
    public String imagePath;
    public String imageName;
    public static final String defaultBillboardPath = "com/zerog/ia/installer/images/";
    public static final String defaultBillboardName = "billboard_defaultNew.png";
    public static final String defaultBillboardVisualName = "(default)";
    public static final String DESCRIPTION = "Billboard";

    static {
        // Runs once when the class loads and registers the designer label and icon for this piece
        // type.
        ClassInfoManager.addClassInfo(Billboard.class, "Billboard", "com/zerog/ia/designer/images/billboardIcon.png");
    }

    public static String[] getSerializableProperties() {
        return new String[] { "imagePath", "imageName" };
    }

    public static String getDefaultImagePath() {
        return "com/zerog/ia/installer/images/billboard_defaultNew.png";
    }

    @Override
    public void setDefaultLocaleStrings() {
        this.setImagePath("com/zerog/ia/installer/images/");
        this.setImageName("billboard_defaultNew.png");
    }

    public void setImageAbsolute(final boolean b) {
    }

    @Override
    public void setImagePath(final String s) {
        // The stored value is the access-path form; getImagePath restores it with restorePath, and
        // executeZipTo substitutes the raw form.
        this.imagePath = pathManager.createPathBasedOnAccessPath(s);
    }

    @Override
    public String getImagePath() {
        // Without the custom billboard feature the default image location is forced.
        if (!FlexeraFeatureSets.isEnabled(FlexeraFeatureSets.CUSTOM_BILLBOARD)) {
            this.imagePath = "com/zerog/ia/installer/images/";
        }
        return pathManager.restorePath(this.imagePath);
    }

    public String getRawImagePath() {
        if (!FlexeraFeatureSets.isEnabled(FlexeraFeatureSets.CUSTOM_BILLBOARD)) {
            this.imagePath = "com/zerog/ia/installer/images/";
        }
        return this.imagePath;
    }

    @Override
    public String getVisualNameSelf() {
        final String imageName = this.getImageName();
        // Shows "(default)" when the feature is off or when both the name and the folder are the
        // defaults; otherwise it shows the file name.
        return (!FlexeraFeatureSets.isEnabled(FlexeraFeatureSets.CUSTOM_BILLBOARD) || (imageName.equals("billboard_defaultNew.png") && this.getImagePath().equals("com/zerog/ia/installer/images/"))) ? "(default)" : imageName;
    }

    @Override
    public void setImageName(final String imageName) {
        this.imageName = imageName;
    }

    @Override
    public String getImageName() {
        // The old generated default image is replaced by the current default.
        if ("com/zerog/ia/installer/images/BillboardGen.jpg".equals(this.imagePath + this.imageName)) {
            this.imageName = "billboard_defaultNew.png";
        }
        return this.imageName;
    }

    @Override
    public boolean checkRules() {
        final Enumeration installParents = this.getInstallParents();
        if (installParents == null) {
            return false;
        }
        while (installParents.hasMoreElements()) {
            if (((InstallPiece)installParents.nextElement()).checkRules()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeZipTo(final ZGBuildOutputStream zgBuildOutputStream, final Hashtable hashtable) {
        // A missing folder or name logs a build error and returns before the start event, so no
        // zip events are fired.
        if (this.getImagePath() == null || this.getImageName() == null) {
            BuildLog.getInstance().addOtherError(this.getVisualNameSelf() + " <> ", false);
            return;
        }
        this.processEvent(new ZipStartEvent(this));
        try {
            // The source file is the substituted raw folder plus the name, while the archive path
            // is built from the restored folder and the name.
            final String substitutedFilePath = pathManager.getSubstitutedFilePath(this.getRawImagePath());
            final String s = substitutedFilePath + File.separator + this.getImageName();
            zgBuildOutputStream.addFile(new FileArchiveEntry(ZGUtil.makeZipArchivePath(this.getImagePath(), this.getImageName()), 0, -1L, s));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            BuildLog.getInstance().addInstallResourceError(this.getVisualNameSelf(), this.getImageName(), pathManager.getSubstitutedFilePath(this.getImagePath()), ex.getMessage());
        }
        this.processEvent(new ZipEndEvent(this));
    }

    @Override
    public Object clone() {
        return super.clone(new Billboard());
    }

    @Override
    public String[] getExternalizedProperties() {
        return new String[] { "imagePath", "imageName" };
    }
}
