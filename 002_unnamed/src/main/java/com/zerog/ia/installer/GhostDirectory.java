/*
 * Models a destination directory that has no source content and stands for the path of a magic
 * folder. At run time, install() and installSelf() create that directory, log it, and queue
 * permission commands on the shared FileCommandBatch instance. Both do nothing unless
 * isInstallable() holds, which needs a folder id other than 993, a non-empty destination path and
 * at least one visual or install child. Every path comes from the MagicFolder in
 * destinationFolder, so one of the setDestinationFolder overloads must be called before any
 * install or path method. At build time, the zipTo and executeZipTo pair moves the zipping of a
 * DoNotInstallMF folder's contents from the normal pass into the execute pass.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.InstallerUtil;
import com.zerog.ia.installer.util.magicfolders.CustomizableMF;
import com.zerog.ia.installer.util.magicfolders.DoNotInstallMF;
import com.zerog.ia.installer.util.magicfolders.InstallDirMF;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.installer.util.magicfolders.UserMagicFolder1MF;
import com.zerog.ia.installer.util.magicfolders.UserMagicFolder2MF;
import com.zerog.ia.installer.util.magicfolders.UserMagicFolder3MF;
import com.zerog.ia.installer.util.magicfolders.UserMagicFolder4MF;
import com.zerog.ia.installer.util.magicfolders.UserMagicFolder5MF;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.MagicFolderAction;
import unnamed.DirectoryLogEntry;
import unnamed.TextPadding;
import unnamed.FlexeraFile;
import unnamed.FileCommandBatch;

public class GhostDirectory extends FileAction implements MagicFolderAction {
  /**
   * The folder whose resolved path is this directory. getVisualNameSelf is the only method here
   * that checks it for null before using it.
   */
  private MagicFolder destinationFolder;

  /**
   * Localized label used as the start of getLogDescription and of both stderr warnings below.
   */
  public static final String LOG_DESCRIPTION = IAResourceBundle.getValue("Installer.installLog.installDirectory.description");

  static {
    // Registers the designer label, with a different icon when running on Mac OS X.
    ClassInfoManager.registerClass(GhostDirectory.class, IAResourceBundle.getValue("Designer.Customizer.GhostDirectory.magicFolder"),
    ZGUtil.MACOSX ?  "com/zerog/ia/designer/images/folderGhostX.png" : "com/zerog/ia/designer/images/folderGhost.png"
                       );
  }

  /**
   * Saved properties cover only the destination and permissions, since the constructor clears
   * every source field.
   */
  public static String[] getSerializableProperties() {
    return new String[]{
             "destinationFolder",
             "destinationName",
             "overrideUnixPermissions",
             "unixPermissions"
           };
  }

  /**
   * Directory actions have no source file, entries or name, and start expanded in the designer
   * tree.
   */
  public GhostDirectory() {
    this.sourceFile = null;
    this.sourceEntries = null;
    this.sourceName = null;
    setNodeExpanded(true);
  }

  @Override
  public String getLogDescription() {
    // The label is padded to 26 characters, then the path, separator and name are appended.
    // Outside script writing the name is "", so a folder at "/opt/app" logs as the padded label
    // followed by "/opt/app/".
    return TextPadding.pad(LOG_DESCRIPTION, 26) + getDestinationPath() + File.separator + getDestinationName();
  }


  /**
   * Only runs when checkRules() passes and isInstallable() holds, and the inherited install runs
   * before any permission work. Only on Unix and only for InstallDirMF, one command is queued for
   * the folder path. Unix permissions are used off Mac OS X, Mac OS X permissions are used on it,
   * and otherwise a warning is printed and null permissions are queued.
   */
  @Override
  public void install() throws Exception {
    if (checkRules()) {
      if (!isInstallable()) {
        return;
      }
      super.install();

      MagicFolder destinationFolder = getDestinationFolder();
      //Depending on which version of the magic folder we are using, there may be a need to readjust permissions here.
      if (ZGUtil.UNIX && destinationFolder instanceof InstallDirMF) {
          String path = destinationFolder.getPath();
          // True only when not on Mac OS X and the installer exists with a non-null, non-empty
          // Unix permission string.
          if (!(getInstaller() == null 
              || getInstaller().getUnixPermissions() == null 
              || "".equals(getInstaller().getUnixPermissions())
              || ZGUtil.MACOSX)) {
              
              //Use the override permission if there is one, else the installer's permissions
              if (getOverrideUnixPermissions()){
                // The override goes through getUnixPermissions(), which yields "775" when no value
                // was stored.
                FileCommandBatch.getInstance().addSingleCommand(path, getUnixPermissions(), false, true);
              } else { 
                FileCommandBatch.getInstance().addSingleCommand(path, getInstaller().getUnixPermissions(), false, true);
              }
          } else if (!(getInstaller() == null 
              || getInstaller().getMacOSXPermissions() == null 
              || "".equals(getInstaller().getMacOSXPermissions())
              || !ZGUtil.MACOSX)) {
            
              String s = "";
              if(getOverrideUnixPermissions()) {
                s = getUnixPermissions();
              } else {
                s = getInstaller().getMacOSXPermissions();
              }
              // When isRunningAuthenticator() is true, the admin group is set alongside the
              // permissions in one queued batch. Otherwise only the permissions are set.
              if (ZGUtil.isRunningAuthenticator()) {
                // 0 sets the access permissions, 1 sets the group
                FileCommandBatch.getInstance().addCommands(path,
                        new int[]{0,
                            1},
                        new String[]{s, ZGUtil.getUnixAdminGroupName()});
              } else {
                FileCommandBatch.getInstance().addSingleCommand(path, s, false, true);
              }
          } else { 
            // Reached when neither permission string is usable or there is no installer. The "(1)"
            // tag tells this warning apart from the one in installSelf.
            System.err.println(GhostDirectory.LOG_DESCRIPTION + " Could not get default permissions from installer (1)"); 
            //For running Authenticator, set to default directory permissions
            if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()) {
                FileCommandBatch.getInstance().addCommands(path,
                        new int[]{0,
                            1},
                        new String[]{null, ZGUtil.getUnixAdminGroupName()});
            } else {
              FileCommandBatch.getInstance().addSingleCommand(path, null, false, true);
            }
          }
      }
    }
  }

  /**
   * Returns an INFO status that names the destination split into parent path and name, so
   * "/opt/app/data" gives "/opt/app" and "data". Nothing is done when not installable. An existing
   * directory only gets an "already existed" message, with no log entry and no permission
   * commands.
   */
  @Override
  public IAStatus installSelf() throws Exception {
    IAStatus iAStatus = new IAStatus(this, IAStatus.INFO);
    if (isInstallable()) {
      String destinationPath = getDestinationPath();
      // Guards against a null or padded path before the file object is built.
      destinationPath = destinationPath == null ? "" : destinationPath.trim();
      FlexeraFile file = new FlexeraFile(destinationPath);
      iAStatus.setDestinationPath(FlexeraFile.getParentPath(file));
      iAStatus.setDestinationName(file.getName());
      if (!file.exists()) {
        // Called with the component and this action's uninstall and rollback flags. The mkdirs
        // call after it makes sure the full path exists, and the exists check below decides
        // success or the exception.
        InstallerUtil.createDirectory(file, getInstallComponent(),
                                      true,  false,   false,
                                      getShouldUninstall(),
                                      getRollbackEnabledCancel(),
                                      getRollbackEnabledError(),
                                      false, -1L);

        file.mkdirs();
        if (file.exists()) {
          // Folder id 155 gets no directory log entry. Every other folder records the path with
          // the uninstall and rollback flags.
          if (getDestinationFolder().getId() != 155) {
            addLogEntry(new DirectoryLogEntry(getInstallComponent(), destinationPath,
                                       getShouldUninstall(),
                                       getRollbackEnabledCancel(),
                                       getRollbackEnabledError(),
                                       false));

          }
          if (ZGUtil.UNIX) {

            MagicFolder destinationFolder = getDestinationFolder();
            // Permissions are queued here only for customizable folders that use a magic folder
            // and for the five user magic folders. Any other folder type gets no command from this
            // method.
            if (((destinationFolder instanceof CustomizableMF) && ((CustomizableMF)destinationFolder).usesMagicFolder()) ||
                destinationFolder instanceof UserMagicFolder1MF ||
                destinationFolder instanceof UserMagicFolder2MF ||
                destinationFolder instanceof UserMagicFolder3MF ||
                destinationFolder instanceof UserMagicFolder4MF ||
                destinationFolder instanceof UserMagicFolder5MF) {

              //If there isn't an override permission, chmod back to the installer() permissions
              if (getOverrideUnixPermissions()){
                // The override is tested before any platform or installer check, unlike in
                // install(), so it also applies on Mac OS X and with no installer. It is sent
                // through addSimpleCommand rather than addSingleCommand.
                FileCommandBatch.getInstance().addSimpleCommand(destinationPath, getUnixPermissions());
              } else if(!(getInstaller() == null 
                  || getInstaller().getUnixPermissions() == null 
                  || "".equals(getInstaller().getUnixPermissions())
                  || ZGUtil.MACOSX)){

                  FileCommandBatch.getInstance().addSingleCommand(destinationPath, getInstaller().getUnixPermissions(), false, true);
              } else if(!(getInstaller() == null 
                  || getInstaller().getMacOSXPermissions() == null 
                  || "".equals(getInstaller().getMacOSXPermissions())
                  || !ZGUtil.MACOSX)){

                if (ZGUtil.isRunningAuthenticator()) {
                  FileCommandBatch.getInstance().addCommands(destinationPath,
                       new int[]{0,
                                 1},
                       new String[]{getInstaller().getMacOSXPermissions(), ZGUtil.getUnixAdminGroupName()});
                } else {
                  FileCommandBatch.getInstance().addSingleCommand(destinationPath, getInstaller().getMacOSXPermissions(), false, true);
                }
              } else {
                 // The "(2)" tag marks the installSelf path. The fallback that follows mirrors the
                 // one in install().
                 System.err.println(GhostDirectory.LOG_DESCRIPTION + " Could not get default permissions from installer (2)"); 
                //For running Authenticator, set to default directory permissions
                if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()) {
                    FileCommandBatch.getInstance().addCommands(destinationPath,
                            new int[]{0,
                                1},
                            new String[]{null, ZGUtil.getUnixAdminGroupName()});
                } else {
                  FileCommandBatch.getInstance().addSingleCommand(destinationPath, null, false, true);
                }
              }
            }

          }
        }
        else {
          // mkdirs could not produce the directory, so the action fails instead of returning a
          // status.
          throw new Exception("Failed to create directory: " + destinationPath);
        }
      }
      else {
        iAStatus.appendStatus(
          IAResourceBundle.getValue("Message.dir.already.existed"), 94);
      }
    }
    return iAStatus;
  }

  /**
   * When the inherited component is null, it tries in order the uninstaller's component, then the
   * first visual child's, then the installer's first install component. The first visual child is
   * cast to InstallPiece, so visual children must be install pieces.
   */
  @Override
  public InstallComponent getInstallComponent() {
    InstallComponent installComponent = super.getInstallComponent();
    if (installComponent == null) {
      Object installer = getInstaller() != null ?
                         getInstaller().getUninstaller() : null;
      if (installer == null &&
          this.visualChildren != null &&
          this.visualChildren.size() > 0) {
        installer = this.visualChildren.elementAt(0);
      }

      if (installer != null) {
        installComponent = ((InstallPiece)installer).getInstallComponent();
      }

      if (installComponent == null && getInstaller() != null &&
          getInstaller().getInstallComponents() != null &&
          getInstaller().getInstallComponents().hasMoreElements()) {
        installComponent = (InstallComponent)getInstaller().getInstallComponents().nextElement();
      }
    }

    return installComponent;
  }

  /**
   * For a CustomizableMF, the id of the wrapped folder is tested, so a customizable folder
   * pointing at folder 993 is skipped as well. At design time getDestinationPath() returns "", so
   * this is false there.
   */
  private boolean isInstallable() {
    boolean isInstallable = true;

    int id;
    if (getDestinationFolder() instanceof CustomizableMF) {
      id = ((CustomizableMF)getDestinationFolder()).getMagicFolder().getId();
    }
    else {
      id = getDestinationFolder().getId();
    }
    // 993 is the id of the "do not install" magic folder
    isInstallable = isInstallable && id != 993;
    isInstallable = isInstallable && hasDestinationPath();
    isInstallable = isInstallable && hasVisualOrInstallChildren();

    return isInstallable;
  }

  /**
   * Visual children are checked first, and install children only matter when there are none. A
   * null enumeration counts as empty.
   */
  private boolean hasVisualOrInstallChildren() {
    Enumeration visualChildren = getVisualChildren();
    Enumeration installChildren = getInstallChildren();

    boolean hasVisualChildren = false;

    if ( (visualChildren != null) && visualChildren.hasMoreElements()) {
      hasVisualChildren = true;
    }

    if (!hasVisualChildren) {
      if ( (installChildren != null) && installChildren.hasMoreElements()) {
        hasVisualChildren = true;
      }
    }
    return hasVisualChildren;
  }

  private boolean hasDestinationPath() {
    boolean hasDestinationPath = false;
    // A whitespace-only path counts as present here, because only null and "" are rejected.
    if ( (getDestinationPath() != null) && !getDestinationPath().equals("")) {
      hasDestinationPath = true;
    }
    return hasDestinationPath;
  }

  @Override
  public String getVisualNameSelf() {
    String str = null;
    if (getDestinationFolder() != null) {
      if (Beans.isDesignTime()) {
        str = getDestinationFolder().getLongVisualName();
      }
      else {
        String path = getDestinationFolder().getPath();
        path = (path == null) ? "" : path;
        File file = new File(path);
        str = file.getName();
      }

    }
    return str;
  }

  @Override
  public boolean isInInvalidState() {
    // A ghost directory is never flagged as invalid in the designer.
    return false;
  }

  @Override
  public void setDestinationFolder(MagicFolder destinationFolder) {
    this.destinationFolder = destinationFolder;
  }

  /**
   * Resolves the id through MagicFolder.get, then stores the result like the object overload.
   */
  public void setDestinationFolder(int id) {
    setDestinationFolder(MagicFolder.get(id));
  }

  @Override
  public MagicFolder getDestinationFolder() {
    return this.destinationFolder;
  }

  @Override
  public String getDestinationPath() {
    // Stays "" at design time, because the folder path is only resolved at run time.
    String destinationPath = "";
    if (!Beans.isDesignTime()) {
      destinationPath = getDestinationFolder().getPath();
    }
    return destinationPath;
  }

  @Override
  public String getDestinationName() {
    // null while the installer is writing a script, and "" otherwise. This needs a non-null
    // installer.
    return (getInstaller().writingScript) ? null : "";
  }

  @Override
  public String getClasspath() {
    return getClasspath(true);
  }

  @Override
  public String getClasspath(boolean systemInDesigner) {
    String classpath = "";
    if (!Beans.isDesignTime()) {
      classpath = getDestinationFolder().getPath();
    }
    else if (systemInDesigner) {
      classpath = getDestinationFolder().getVariableName();
    }
    else {
      classpath = "<" + getDestinationFolder().getShortVisualName() + ">";
    }

    return classpath;
  }

  @Override
  public boolean haveContentsChanged() {
    return contentsChanged;
  }

  @Override
  public boolean evalInstallRules(Hashtable variables) {
    boolean result = true;
    // The variables table is ignored. Rules pass only when the directory is installable and its
    // folder reports itself supported.
    result = isInstallable() &&
             getDestinationFolder().isSupported();

    return result;
  }

  @Override
  public String getUnixPermissions() {
      // The "775" default is written back into the field, so after the first read the field is
      // never null.
      if (unixPermissions   == null) {
          unixPermissions   = "775";
      }

      return unixPermissions  ;
  }

  // Overridden in order to make files not install when they are in the DoNotInstall magic folder
  @Override
  public void zipTo(ZGBuildOutputStream out, Hashtable hashtable) {
    // Contents of a DoNotInstallMF folder are left out of the normal zip pass.
    if (getDestinationFolder() instanceof DoNotInstallMF) {
      return;
    }
    else {
      super.zipTo(out, hashtable);
      return;
    }
  }

  // In the DoNotInstall magic folder the contents are zipped here directly, bypassing the zipTo override
  @Override
  public void executeZipTo(ZGBuildOutputStream out, Hashtable hashtable) throws Exception {
    // For DoNotInstallMF, the inherited zipTo runs first and then the inherited executeZipTo.
    // Other folders run only executeZipTo.
    if (getDestinationFolder() instanceof DoNotInstallMF) {
      super.zipTo(out, hashtable);
    }
    super.executeZipTo(out, hashtable);
  }

}
