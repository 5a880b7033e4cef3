/*
 * Maps numeric special-folder codes to paths, mostly through MRJUtilsHelper folder lookups, then
 * converts the result with MacPathConverter and strips trailing slashes. Helper failures are
 * rethrown as IOException with the same message, except in the fonts and Applications cases, which
 * fall back to other locations. Unknown codes and some cases limited to classic Mac OS return
 * null.
 */
package unnamed;

import com.zerog.ia.installer.util.mrj.MRJUtilsHelper;
import com.zerog.ia.installer.util.mrj.MRJUtilsHelperException;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FlexeraMacFolders
{
  /**
   * True when os.version contains "10.0" anywhere, for example "10.0.4" but not "10.4.11".
   */
  private static final boolean isMacOs10 = System.getProperty("os.version").indexOf("10.0") > -1;

  private static String[] libraryNames = {"InterfaceLib"};

  /**
   * @return the full path to the special folder for the given int constant, or null if there is none.
   */
  public static String getFolder(int folderType) throws IOException {
    File folder = null;

    // A code that matches no case leaves folder null, so the method returns null.
    switch (folderType) {
    // Startup, extensions, control panels and Apple menu are looked up only when ZGUtil.MACOS is
    // set and are null otherwise; the desktop and the other cases are looked up on any platform.
    case 7: //SPECIAL_STARTUP:
      if (ZGUtil.MACOS) {
        try {
          folder = MRJUtilsHelper.findFolder(MRJUtilsHelper.kStartupFolderType);
        } catch (MRJUtilsHelperException e) {
          throw new IOException(e.getMessage());
        }
      }
      break;
      
    case 16: //SPECIAL_DESKTOP:
        try {
          folder = MRJUtilsHelper.findFolder(MRJUtilsHelper.kDesktopFolderType);
        } catch (MRJUtilsHelperException e) {
          throw new IOException(e.getMessage());
        }
      break;
      
    case 20: //SPECIAL_FONTS:
      // Any failure in this block, including the IOException thrown when the second domain fails,
      // lands in the outer catch and uses fixed paths. The second domain is also tried when the
      // first returns an unwritable folder.
      try {
        //Look up the fonts folder in a specific domain; any failure falls back to the default paths below.
        try {
          folder = MRJUtilsHelper.findFolder((short)-32765, MRJUtilsHelper.kFontsFolderType);
        } catch (Exception mrju1) {
          //do nothing
        }
        
        if (folder == null || !folder.canWrite()) {
          try {
            folder = MRJUtilsHelper.findFolder((short)-32763, MRJUtilsHelper.kFontsFolderType);
          } catch (MRJUtilsHelperException e) {
            throw new IOException(e.getMessage());
          }
        }
      } catch (Exception e) {
        System.err.println("Running on old vm, does not support selection of the domain in MRJFileUtils.findFolder, using default paths.");
        folder = new File("/Library/Fonts");
        // The check only falls through when /Library/Fonts is not writable; the home Library/Fonts
        // folder is then used without checking it.
        if (folder == null || !folder.canWrite()) {
          folder = new File(System.getProperty("user.home"), "Library/Fonts");
        }
      }
      break;
      
    case 157: //SPECIAL_SYSTEM_VOLUME:
      try {
        folder = MRJUtilsHelper.findFolder(MRJUtilsHelper.kSystemFolderType);
        folder = getSystemVolumeRoot(folder);
      } catch (MRJUtilsHelperException e) {
        throw new IOException(e.getMessage());
      }
      break;
      
    case 159: //SPECIAL_SYSTEM_APPLICATION_FOLDER:
      try {
        // A FileNotFoundException for the Applications folder falls back to the system volume
        // root; other helper failures become IOException.
        folder = MRJUtilsHelper.findFolder(MRJUtilsHelper.kApplicationsFolderType);
      } catch (FileNotFoundException e) {
        // No "Applications" folder was found, so fall back to the root of the system volume.
        try {
          folder = MRJUtilsHelper.findFolder(MRJUtilsHelper.kSystemFolderType);
          folder = getSystemVolumeRoot(folder);
        } catch (MRJUtilsHelperException ex) {
          throw new IOException(ex.getMessage());
        }
      } catch (MRJUtilsHelperException e) {
        throw new IOException(e.getMessage());
      }
      break;

    case 254: //SPECIAL_SYSTEM:
      try {
        folder = MRJUtilsHelper.findFolder(MRJUtilsHelper.kSystemFolderType);
      } catch (MRJUtilsHelperException e) {
        throw new IOException(e.getMessage());
      }
      break;
      
    // This code and 1111 resolve the same preferences folder type.
    case 981: //SPECIAL_PREFERENCES:
      try {
        folder = MRJUtilsHelper.findFolder(MRJUtilsHelper.kPreferencesFolderType);
      } catch (MRJUtilsHelperException e) {
        throw new IOException(e.getMessage());
      }
      break;

    case 983: //kChewableItemsFolderType:
      try {
        folder = MRJUtilsHelper.findFolder(MRJUtilsHelper.kChewableItemsFolderType);
      } catch (MRJUtilsHelperException e) {
        throw new IOException(e.getMessage());
      }
      break;

    case 996: //SPECIAL_JAVA_HOME:
      // Taken from the running JVM's java.home property, on any platform.
      folder = new File(System.getProperty("java.home"));
      break;
      
    case 997: //SPECIAL_EXTENSIONS:
      if (ZGUtil.MACOS) {
        try {
          folder = MRJUtilsHelper.findFolder(MRJUtilsHelper.kExtensionFolderType);
        } catch (MRJUtilsHelperException e) {
          throw new IOException(e.getMessage());
        }
      }
      break;
      
    case 998: //SPECIAL_CONTROL_PANELS:
      if (ZGUtil.MACOS) {
        try {
          folder = MRJUtilsHelper.findFolder(MRJUtilsHelper.kControlPanelFolderType);
        } catch (MRJUtilsHelperException e) {
          throw new IOException(e.getMessage());
        }
      }
      break;
      
    case 999: //SPECIAL_APPLE_MENU:
      if (ZGUtil.MACOS) {
        try {
          folder = MRJUtilsHelper.findFolder(MRJUtilsHelper.kAppleMenuFolderType);
        } catch (MRJUtilsHelperException e) {
          throw new IOException(e.getMessage());
        }
      }
      break;

    case 1111: //NEWSPECIAL_USER_PREFERENCES:
      try {
        folder = MRJUtilsHelper.findFolder(MRJUtilsHelper.kPreferencesFolderType);
      } catch (MRJUtilsHelperException e) {
        throw new IOException(e.getMessage());
      }
      break;
      
    }
    
    if (folder != null) {
      // Conversion happens only for a found folder, and the converted path is returned without
      // trailing slashes.
      return ZGUtil.removeTrailingSlashes(MacPathConverter.convert(folder.getPath()));
    } else {
      return null;
    }
  }
  
  /**
   * Returns the root of the volume that holds the system folder.
   */
  private static File getSystemVolumeRoot(File systemFolder) throws IOException {
    //On Mac OS X the root is always "/".
    if (ZGUtil.MACOSX) {
      // On Mac OS X the root is "/" whatever folder is passed; the other branch does not read the
      // argument either and looks the system folder up again.
      return new File("/");
    } 

    //Otherwise, return the root of the volume holding the system folder.
    File sysVolume = null;
    try {
      // A failed lookup is swallowed, so the method returns null.
      sysVolume = MRJUtilsHelper.findFolder(MRJUtilsHelper.kSystemFolderType);
    } catch (MRJUtilsHelperException e) {
    }
    if (sysVolume != null)
      sysVolume = new File(sysVolume.getPath().substring(0, sysVolume.getPath().indexOf("/",2)));
    return sysVolume;
  }
}
