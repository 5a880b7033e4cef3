/*
 * Represents an install set: a named group of features, held as InstallBundle install children,
 * with an icon image and an optional short name. Names are substituted when read. The image path
 * is stored in the form produced by pathManager and restored when read. At build time,
 * executeZipTo zips the icon only when a choose-install-set action appears among the pre- or
 * post-install actions or merge mode is active, then zips the inherited content between start and
 * end events. addFeature also adds each feature ancestor.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.ChooseInstallSetAction;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.BuildLog;
import unnamed.ZipEndEvent;
import unnamed.ZipStartEvent;
import unnamed.LocalizationVariantProvider;
import unnamed.PathArchiveEntry;

public class InstallSet extends InstallPiece implements Cloneable, ShortName, SimpleImageResourceUser, LocalizationVariantProvider {
  public static final String V_TYPICAL = "typical";
  public static final String V_MINIMAL = "minimal";
  public static final String V_CUSTOM = "custom";

  private String installSetName;
  private String imagePath;
  private String imageName;
  private String shortName;

  /**
   * Defaults used by the constructor and whenever an image setter is given null.
   */
  public static final String defaultInstallSetImagePath = "com/zerog/ia/installer/images/";
  public static final String defaultInstallSetImageName = "typicalNew.png";

  static {
    ClassInfoManager.registerClass(InstallSet.class, "Install Set",
            "com/zerog/ia/designer/images/installSetIcon.png");

  }

  /**
   * Saved properties. getExternalizedProperties omits shortName and preferredLocalizationVariant
   * from this list.
   */
  public static String[] getSerializableProperties() {
    return new String[] {
      "imagePath",
      "description",
      "imageName",
      "shortName",
      "installSetName",
      "preferredLocalizationVariant"
    };
  }

  public InstallSet() {
    super();
    // The image defaults go through the setters, so the path is converted by pathManager like any
    // other value.
    setInstallSetName(IAResourceBundle.getValue("Installer.InstallSet.untitled"));
    setDescription(IAResourceBundle.getValue("Installer.InstallSet.untitledComment"));
    setImagePath(defaultInstallSetImagePath);
    setImageName(defaultInstallSetImageName);
  }

  public String getInstallSetName() {
    return variableFacade.substitute(installSetName);
  }

  public void setInstallSetName(String installSetName) {
    this.installSetName = installSetName;
  }

  @Override
  public void setVisualName(String visualName) {
    System.err.println("DEPRECATED, shouldn't be called");
    Thread.dumpStack();
    setInstallSetName(visualName);
  }

  @Override
  public String getVisualNameSelf() {
    return getInstallSetName();
  }

  @Override
  public boolean isInInvalidState() {
    // Only a blank or null name makes a set invalid. Unlike features, install parents are not
    // checked.
    return installSetName == null || installSetName.trim().equals("");
  }

  public long resetAndGetSize() {
    resetSizeRead();
    return super.getSize();
  }

  /**
   * Depth-first search through visual children that stops at the first match. A
   * ChooseInstallSetAction whose getBundlesOnly() is true does not count, but its children are
   * still searched.
   */
  private static boolean hasChooseInstallSetAction(InstallPiece piece) {
    boolean chooseInstallSet = false;
    if (piece instanceof ChooseInstallSetAction && !((ChooseInstallSetAction)piece).getBundlesOnly()) {
      chooseInstallSet = true;
    }

    // The vector is checked for null first, so a piece without children ends the search there.
    if (!chooseInstallSet && piece.getVisualChildrenVector() != null) {
      Enumeration children = piece.getVisualChildren();
      while (!chooseInstallSet && children.hasMoreElements()) {
        chooseInstallSet = hasChooseInstallSetAction((InstallPiece)children.nextElement());
      }
    }
    return chooseInstallSet;
  }

  @Override
  public void executeZipTo(ZGBuildOutputStream out, Hashtable hashtable) {
    String errorPrefix = "InstallSet::executeZipTo()- ";
    BuildLog.infoOut(errorPrefix + "starting...");

    processEvent(new ZipStartEvent(this));

    // find out if the pre- or post-install actions include a choose install set action.
    // If so, the icon image has to be zipped so that action can show custom icons.
    boolean foundAction = false;
    Vector resources = new Vector();
    // Pre- and post-install actions are merged into one list, so a single loop scans both.
    ZGUtil.mergeVectors(resources, getInstaller().getPreInstallActions());
    ZGUtil.mergeVectors(resources, getInstaller().getPostInstallActions());
    if (resources != null) {
      int numResources = resources.size();
      // The loop ends as soon as any action tree contains a qualifying action.
      for (int i = 0;!foundAction && i < numResources; i++) {
        foundAction = hasChooseInstallSetAction((InstallPiece)resources.elementAt(i));
      }
    }

    // zip the image if there is an image name and it is needed
    if (imageName != null && (foundAction || pathManager.isMergeModeActive())) {
      BuildLog.infoOut(errorPrefix + "adding icons...");
      try {
        // The file is read from the raw stored path after substitution, plus a separator and the
        // image name. The archive entry name is built from the restored path and the image name
        // instead.
        String access = pathManager.getSubstitutedFilePath(getRawImagePath());
        access += File.separator + imageName;
        out.addFile(new PathArchiveEntry(
            ZGUtil.makeZipArchivePath(getImagePath(), imageName),
            0, -1L, access
            ));
      } catch(Exception e) {
        // A missing or unreadable icon is logged as a resource error, and zipping of the set's
        // content still goes on.
        e.printStackTrace();
        BuildLog.getInstance().addInstallResourceError(getVisualNameSelf(), imageName,
                                             pathManager.getSubstitutedFilePath(imagePath), e.getMessage());

      }

    }

    // Failures in the inherited zip are only printed here, and are not sent to the build log as
    // InstallBundle does.
    try {
      super.zipTo(out, hashtable);
    } catch (Exception e) {
      e.printStackTrace();
    }

    processEvent(new ZipEndEvent(this));
  }

  @Override
  public void setShortName(String shortName) {
    this.shortName = shortName;
  }

  @Override
  public String getShortName() {
    // A null or whitespace-only short name falls back to the visual name.
    if ( (shortName == null) || shortName.trim().equals("")) {
      return getVisualName();
    }
    else {
      return shortName;
    }
  }

  /**
   * Accepts a value and stores nothing.
   */
  public void setImageAbsolute(boolean _nullParam) {
  }

  @Override
  public void setImagePath(String imagePath) {
    // null is replaced through a recursive call with the default, so the default is converted by
    // pathManager as well.
    if (imagePath == null) {
      setImagePath(defaultInstallSetImagePath);
    }
    else {
      // getRawImagePath returns this converted form, and getImagePath returns it after
      // pathManager.restorePath.
      this.imagePath = pathManager.createPathBasedOnAccessPath(imagePath);
    }
  }

  @Override
  public String getImagePath() {
    return pathManager.restorePath(imagePath);
  }

  public String getRawImagePath() {
    return imagePath;
  }

  @Override
  public void setImageName(String imageName) {
    // null falls back to the default name, so imageName is never set to null by this setter.
    if (imageName == null) {
      setImageName(defaultInstallSetImageName);
    }
    else {
      this.imageName = imageName;
    }
  }

  @Override
  public String getImageName() {
    return imageName;
  }

  /**
   * Enumerates a new vector built by getFeatures(), so changing install children while enumerating
   * does not affect the enumeration.
   */
  public Enumeration getInstallBundles() {
    return getFeatures().elements();
  }

  public Vector getFeatures() {
    Vector installBundles = new Vector();
    Enumeration installChildren = getInstallChildren();
    if (installChildren != null) {
      while (installChildren.hasMoreElements()) {
        InstallPiece nextInstallPiece = (InstallPiece) installChildren.nextElement();
        // Only features whose rules currently pass are listed. Other install children and features
        // whose rules fail are left out.
        if (nextInstallPiece instanceof InstallBundle && nextInstallPiece.checkRules()) {
          installBundles.addElement(nextInstallPiece);
        }
      }
    }
    return installBundles;
  }


  @Override
  public Object clone() {
    // Copies the image path, image name and raw set name. shortName and
    // preferredLocalizationVariant are not assigned here.
    InstallSet installSet = (InstallSet)super.clone(new InstallSet());
    installSet.imagePath = imagePath;
    installSet.imageName = imageName;
    installSet.installSetName = installSetName;
    return installSet;
  }

  @Override
  public String[] getExternalizedProperties() {
    // Externalizes the name, description and image fields, but not the short name.
    return new String[] {"installSetName","description","imagePath","imageName"};
  }

  private String preferredLocalizationVariant = null;
  
  public void setPreferredLocalizationVariant(String preferredLocalizationVariant) {
      this.preferredLocalizationVariant = preferredLocalizationVariant;
  }

  @Override
  public String getPreferredLocalizationVariant() {
      return preferredLocalizationVariant;
  }

  @Override
  public boolean supportsTags() {
      return true;
  }

    public void addFeature(InstallBundle bundle) {
        // Walks up the feature nesting recursively, so ancestors are added before the feature.
        // With A containing B, addFeature(B) adds A and then B.
        InstallBundle parent = bundle.getVisualParent() instanceof InstallBundle ?
                               (InstallBundle)bundle.getVisualParent() : null;
        if (parent != null) {
            this.addFeature(parent);
        }

        this.addInstallChild(bundle);
    }

    public void removeFeature(InstallBundle bundle) {
        this.removeInstallChild(bundle);
    }

    public void removeAllFeatures() {
        // Removes only the features getInstallBundles() returns, which are those whose rules pass.
        // It iterates a separate vector, so each removal does not disturb the loop.
        Enumeration installBundles = this.getInstallBundles();
        while(installBundles.hasMoreElements()) {
            this.removeFeature((InstallBundle)installBundles.nextElement());
        }
    }
}
