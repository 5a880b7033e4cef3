/*
 * Checks a remote update manifest for a newer build of the running installer, then downloads and
 * launches that build; it also writes the same manifest at build time. doInstallerUpdateAction
 * downloads the XML and finds the Update element whose Id matches the product ID. If that
 * element's Version is newer than the installer's own, it fills iaUpdateProps with the update ID,
 * the latest version and, per OS, a map of VM and NoVM URLs. promptUserForUpdate asks the user in
 * GUI or console mode, and doInstallLatest picks the URL for the current platform and bundled-VM
 * state, downloads it to a temp directory and launches it. The volatile CANCEL_FLAG and
 * DOWNLOAD_COMPLETE fields are shared between the download loop, the progress dialog's listeners
 * and the progress thread. createXML builds the manifest shape that the checker reads, from a map
 * of build targets.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.Version;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.TemporaryDirectory;
import com.zerog.util.ZGUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.xml.transform.TransformerFactory;

import unnamed.BaseDialog;
import unnamed.FrameUtil;
import com.zerog.ia.api.pub.ConsoleUtils;
import unnamed.FlexeraLog;
import unnamed.GridBagPanel;
import unnamed.InstallerButton;
import unnamed.InstallerLabel;
import unnamed.MacExecutableUtil;
import unnamed.ProgressIndicator;
import unnamed.ProgressIndicatorFactory;
import unnamed.InstallerModeController;
import unnamed.XmlElement;
import unnamed.XmlFormat;
import unnamed.XmlParser;
import unnamed.XmlWriter;

/**
 * All state (installer, downloadUrl, iaUpdateProps, the flags) lives on one shared instance from
 * getInstance, so a check and a later install must go through the same object.
 */
public class InstallerUpdate {
   private static InstallerUpdate instance = null;
   private XmlParser iaUpdateXmlParser = null;
   private Installer installer;
   /**
    * Set only by createXML; getInstallerUrl drops its last path segment to form the base of every
    * generated installer URL.
    */
   private String downloadUrl = "";
   /**
    * Id, Version, OS and Url are attribute names in the manifest, while VM and NoVM are the
    * element names of a Target's children.
    */
   private String ID_ATTRIB = "Id";
   private String VERSION_ATTRIB = "Version";
   private String OS_ATTRIB = "OS";
   private String URL_ATTRIB = "Url";
   private String NOVM_ATTRIB = "NoVM";
   private String VM_ATTRIB = "VM";
   /**
    * Keys into iaUpdateProps; UPDATE_ID_KEY is also the attribute name createXML writes on the
    * Update element, and it equals ID_ATTRIB, so the reader finds it.
    */
   private String UPDATE_ID_KEY = "Id";
   private String VERSION_KEY = "LatestVersion";
   private String VM_URL_KEY = "VMURL";
   private String NOVM_URL_KEY = "NoVMURL";
   /**
    * Holds the update ID and latest version as Strings, plus one entry per Target OS whose value
    * is a HashMap with VMURL and/or NoVMURL keys, so readers cast according to the key.
    */
   private Map iaUpdateProps = new HashMap();
   /**
    * Set true only when a strictly newer version is found; a parse exception in
    * doInstallerUpdateAction resets it to false.
    */
   private boolean isInstallerUpdateRequired = false;
   /**
    * Localized build-target display names; they are compared case-insensitively with target names
    * passed to createXML and are turned into the fixed TARGET_ constants by getMappedKey.
    */
   private final String BUILD_TARGET_WINDOWS = IAResourceBundle.getValue("Designer.Customizer.windows");
   private final String BUILD_TARGET_LINUX = IAResourceBundle.getValue("Designer.Customizer.TBuild.linux");
   private final String BUILD_TARGET_MAC = IAResourceBundle.getValue("Designer.Customizer.macOSX");
   private final String BUILD_TARGET_SOLARIS = IAResourceBundle.getValue("Designer.Customizer.TBuild.solaris");
   private final String BUILD_TARGET_AIX = IAResourceBundle.getValue("Designer.Customizer.TBuild.aix");
   private final String BUILD_TARGET_HPUX = IAResourceBundle.getValue("Designer.Customizer.TBuild.hpux");
   private final String BUILD_TARGET_GENERIC_UNIX = IAResourceBundle.getValue("Designer.Customizer.TBuild.unixAll");
   private final String BUILD_TARGET_UNIX_WITH_VM = IAResourceBundle.getValue("Designer.Customizer.TBuild.unixWithVM");
   private final String BUILD_TARGET_WINDOWS_PURE_64_BIT = IAResourceBundle.getValue("Designer.Customizer.windows64");
   /**
    * Written as the xmlns attribute of the root element by createXML; the reading side does not
    * check it.
    */
   private final String NAMESPACE_VAL = "installanywhere/2024/update";
   public static final String XML_BUILD_TARGET = "UpdateMetadata";
   private final String ROOT_ELEMENT = "Metadata";
   private final String UPDATE_ELEMENT = "Update";
   private final String TARGET_ELEMENT = "Target";
   private final String NAMESPACE_ATTRIB = "xmlns";
   private final String UNIX_WITH_VM = "UNIX_with_VM";
   /**
    * Volatile because the download runs on one thread while the progress thread and the dialog's
    * listeners read or set these flags on others.
    */
   private volatile boolean DOWNLOAD_COMPLETE = false;
   private volatile boolean CANCEL_FLAG = false;
   /**
    * Returned by connectToServerAndDownload in place of a path when the download was cancelled;
    * callers compare it ignoring case.
    */
   private String CANCELLED = "Cancelled";
   private final String ANONYMOUS_KEY = "AnonymousDownload?dkey";
   private final String ANONYMOUS = "Anonymous";
   /**
    * Fixed OS names used as Target OS values and as iaUpdateProps keys; getPlatform returns one of
    * them, or an empty string.
    */
   public static final String TARGET_WINDOWS = "Windows";
   public static final String TARGET_LINUX = "Linux";
   public static final String TARGET_MAC = "MacOSX";
   public static final String TARGET_SOLARIS = "Solaris";
   public static final String TARGET_AIX = "AIX";
   public static final String TARGET_HPUX = "HPUX";
   public static final String TARGET_GENERIC_UNIX = "GenericUnix";
   public static final String TARGET_UNIX_WITH_VM = "UNIX_with_VM";
   public static final String TARGET_WINDOWS_PURE_64_BIT = "Windows_Pure_64_Bit";
   /**
    * doInstallerUpdateAction accepts only URLs ending in this name.
    */
   public static final String IAUPDATE_XML = "iaupdate.xml";
   /**
    * Sentinel from getValidatedUrlofTarget that doInstallLatest and the macOS download thread test
    * before downloading.
    */
   public static final String INVALID = "Invalid";
   /**
    * Set by initializeSplashParent; the progress thread keeps the dialog in front only while this
    * frame is active.
    */
   private JFrame parentFrame = null;
   /**
    * Written by the macOS download thread and read after that thread has been joined.
    */
   public volatile String macDownloadedPath = "";
   public boolean macLaunchSuccess = false;
   /**
    * Name of the file found under a MacOS directory when unpacking an archive whose name contains
    * "Anonymous"; launch code puts it in place of "Anonymous" to locate the app.
    */
   private String anonymousAppFile = "Anonymous";

   /**
    * Runs the update check. Its only results are the fields isInstallerUpdateRequired and
    * iaUpdateProps, so it must run before promptUserForUpdate or doInstallLatest. Every failure is
    * logged rather than thrown.
    */
   public void doInstallerUpdateAction(Installer installer, String updateUrl) {
      this.installer = installer;
      // Trimming first makes a URL of only spaces count as blank.
      updateUrl = updateUrl.trim();
      if (updateUrl != null && updateUrl.length() == 0) {
         FlexeraLog.errorOut("Installer update : Unable to check for updates as DownloadUrl is blank.");
      } else if (isValid(updateUrl) && updateUrl.endsWith("iaupdate.xml")) {
         // Cleared so a cancel from an earlier download does not stop this one after its first
         // chunk.
         this.CANCEL_FLAG = false;
         // The name has no "?", so the manifest is saved under its own name in the temp directory.
         String xmlPath = this.connectToServerAndDownload(updateUrl, "iaupdate.xml");
         if (xmlPath == null) {
            FlexeraLog.errorOut("Installer Update : Unable to connect to server and download " + updateUrl);
         } else {
            try {
               XmlParser parser = new XmlParser(new File(xmlPath));
               XmlElement root = parser.parseElement();
               // The returned position is 1-based, with 0 meaning no matching Update element.
               int updateIndex = this.getUpdateElementIndex(root, installer.getInstallerInfoData().getProductID().toString());
               if (updateIndex == 0) {
                  FlexeraLog.errorOut("Installer Update : Product code not found in iaupdate.xml");
               } else {
                  // Converts to the zero-based index that Vector.get needs; the third Update child
                  // gives 3, which becomes 2.
                  updateIndex--;
                  String latestVersion = this.readLatestVersion(root, updateIndex);
                  if (latestVersion.trim().length() == 0) {
                     FlexeraLog.errorOut("Installer Update : Latest Version is blank or cannot be read from " + updateUrl);
                  } else if (this.compareAndVerifyUpdateIsRequired(latestVersion)) {
                     this.isInstallerUpdateRequired = true;
                     // The flag is already true here; if target parsing fails, the URL maps are
                     // absent and the validated URL lookups return Invalid.
                     if (this.parseXMLAndPopulateValues(root, latestVersion, updateIndex)) {
                        FlexeraLog.errorOut("Installer Update required: Found latest version " + latestVersion);
                     }
                  }
               }
            } catch (Throwable e) {
               this.isInstallerUpdateRequired = false;
               FlexeraLog.errorOut("Installer Update : Could not parse " + updateUrl + " as invalid tags found ");
            }
         }
      } else {
         FlexeraLog.errorOut("Installer update : Unable to check for updates as DownloadUrl is invalid.");
      }
   }

   /**
    * Streams sourceUrl into a file in the temp directory. It returns the file's path, null on any
    * error or when nothing was received, or CANCELLED when CANCEL_FLAG was set during the copy.
    */
   private String connectToServerAndDownload(String sourceUrl, String fileName) {
      BufferedInputStream input = null;
      FileOutputStream output = null;
      String targetPath = "";

      try {
         download: {
            // Names with a query part cannot serve as file names, so they become "Anonymous" plus
            // ".zip" on macOS, ".bin" on other Unix, and no extension otherwise;
            // "AnonymousDownload?dkey=x" becomes "Anonymous.zip" on macOS.
            if (fileName.contains("AnonymousDownload?dkey") || fileName.contains("?")) {
               fileName = "Anonymous";
               if (!ZGUtil.MACOS && !ZGUtil.MACOSX) {
                  if (ZGUtil.UNIX && !ZGUtil.MACOSX) {
                     fileName = fileName + ".bin";
                  }
               } else {
                  fileName = fileName + ".zip";
               }
            }

            // The common temp path already ends in a separator, so the result may hold a doubled
            // separator, which File handles.
            targetPath = this.getTempPath() + File.separator + fileName;
            URL url = new URL(sourceUrl);
            input = new BufferedInputStream(url.openStream());
            output = new FileOutputStream(targetPath);

            byte[] buffer = new byte[1024];

            int read;
            // Copies in 1024-byte chunks and tests CANCEL_FLAG after each write, so a cancel takes
            // effect within one chunk.
            do {
               read = input.read(buffer, 0, 1024);
               if (read == -1) {
                  // A zero-length file at end of stream counts as a failed download, and callers
                  // treat the null as failure.
                  if (new File(targetPath).length() == 0L) {
                     targetPath = null;
                  }
                  // The labeled break skips the CANCELLED assignment below, so only an exit
                  // through the while test reaches it.
                  break download;
               }

               output.write(buffer, 0, read);
            } while (!this.CANCEL_FLAG);

            // Reached only when the loop ended because of a cancel; the partly written file stays
            // in the temp directory.
            targetPath = this.CANCELLED;
         }
      } catch (Throwable e) {
         // The finally block still closes both streams before this null is returned.
         return null;
      } finally {
         try {
            if (output != null) {
               output.close();
            }

            if (input != null) {
               input.close();
            }
         } catch (Throwable e) {
            // A return from finally overrides whatever path the try block produced, so a failed
            // close also yields null.
            return null;
         }

      }

      return targetPath;
   }

   /**
    * Returns the 1-based position of the first Update child whose Id equals productId, ignoring
    * case and surrounding spaces. With children A, B, C and product B it returns 2; no match or
    * any exception gives 0.
    */
   private int getUpdateElementIndex(XmlElement root, String productId) {
      int position = 0;
      int foundIndex = 0;

      try {
         Vector updates = root.getChildren();
         Iterator iterator = updates.iterator();

         while(iterator.hasNext()) {
            XmlElement update = (XmlElement)iterator.next();
            ++position;
            if (update.getAttribute(this.ID_ATTRIB).trim().equalsIgnoreCase(productId.trim())) {
               foundIndex = position;
               break;
            }
         }
      } catch (Exception e) {
         foundIndex = 0;
      }

      return foundIndex;
   }

   /**
    * Reads the Version attribute of the Update child at the zero-based index; an index out of
    * range or any other exception yields an empty string.
    */
   private String readLatestVersion(XmlElement root, int index) {
      String version = "";

      try {
         Vector updates = root.getChildren();
         if (!updates.isEmpty()) {
            version = ((XmlElement)updates.get(index)).getAttribute(this.VERSION_ATTRIB).trim();
            if (version == null) {
               version = "";
            }
         }
      } catch (Throwable e) {
         version = "";
      }

      return version;
   }

   /**
    * Reads the installer's own version string and resolves installer variables in it through
    * VariableManager. It parses both strings into Version objects and returns true only when the
    * current one compares lower; any exception is logged and gives false.
    */
   private boolean compareAndVerifyUpdateIsRequired(String latestVersion) {
      boolean required = false;

      try {
         String currentVersionString = this.installer.getInstallerInfoData().getVersionAsString().trim();
         currentVersionString = VariableManager.getInstance().substitute(currentVersionString, true);
         Version currentVersion = new Version();
         currentVersion.setVersionFromString(currentVersionString);
         Version newVersion = new Version();
         newVersion.setVersionFromString(latestVersion);
         // A negative result is read as the running installer being older than the manifest's
         // version.
         int comparison = currentVersion.compareTo(newVersion);
         if (comparison < 0) {
            required = true;
         }

         return required;
      } catch (Throwable e) {
         FlexeraLog.errorOut("Installer Update : Version comparision failed for some reason.");
         return false;
      }
   }

   /**
    * Stores the update ID and latest version, then for each Target child maps its OS value to the
    * Url of its VM and NoVM children. Children with other names are skipped, and a later Target
    * with the same OS replaces an earlier one. Any exception is logged and returns false, leaving
    * entries already stored in place.
    */
   private boolean parseXMLAndPopulateValues(XmlElement root, String latestVersion, int index) {
      boolean parsed;
      try {
         Vector updates = root.getChildren();
         XmlElement update = (XmlElement)updates.get(index);
         String updateId = update.getAttribute(this.ID_ATTRIB);
         this.iaUpdateProps.put(this.UPDATE_ID_KEY, updateId);
         this.iaUpdateProps.put(this.VERSION_KEY, latestVersion);
         Vector targets = update.getChildren();
         Iterator targetIterator = targets.iterator();

         while(targetIterator.hasNext()) {
            XmlElement target = (XmlElement)targetIterator.next();
            String os = target.getAttribute(this.OS_ATTRIB).toString().trim();
            HashMap urls = new HashMap();
            Vector variants = target.getChildren();
            Iterator variantIterator = variants.iterator();

            while(variantIterator.hasNext()) {
               XmlElement variant = (XmlElement)variantIterator.next();
               // Element names are matched case-sensitively here, while getUrlofTarget matches OS
               // keys ignoring case.
               if (variant.getName().trim().equals(this.VM_ATTRIB)) {
                  urls.put(this.VM_URL_KEY, variant.getAttribute(this.URL_ATTRIB));
               } else if (variant.getName().equals(this.NOVM_ATTRIB)) {
                  urls.put(this.NOVM_URL_KEY, variant.getAttribute(this.URL_ATTRIB));
               }
            }

            // Keyed by the OS text exactly as written in the manifest, such as Linux.
            this.iaUpdateProps.put(os, urls);
         }

         parsed = true;
      } catch (Exception e) {
         FlexeraLog.errorOut("Installer Update : " + "iaupdate.xml" + "  could not be read");
         parsed = false;
      }

      return parsed;
   }

   /**
    * Canonical paths resolve ".." segments, and the appended separator keeps a sibling such as
    * /tmp/dir2 from passing for /tmp/dir. An entry "../y" under /tmp/x resolves to /tmp/y and
    * fails.
    */
   private static boolean isInsideDir(File dir, File file) throws IOException {
      String dirPath = dir.getCanonicalPath() + File.separator;
      return file.getCanonicalPath().startsWith(dirPath);
   }

   /**
    * Requires both URL and URI syntax. A path containing a space is accepted by new URL but
    * rejected by toURI, so it returns false, as does null.
    */
   public static boolean isValid(String url) {
      try {
         new URL(url).toURI();
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * urlType 1 selects the VM URL and 2 the NoVM URL; other values give an empty string. The
    * target goes through getMappedKey first, so a display name or a fixed key both work, and the
    * first key equal to it ignoring case decides.
    */
   private String getUrlofTarget(String target, int urlType) {
      target = this.getMappedKey(target);
      String url = "";

      try {
         Set keys = this.iaUpdateProps.keySet();
         Iterator iterator = keys.iterator();

         while(iterator.hasNext()) {
            String key = (String)iterator.next();
            if (key.equalsIgnoreCase(target)) {
               HashMap urls = (HashMap)this.iaUpdateProps.get(key);
               if (urlType == 1) {
                  // A target lacking this variant yields an empty string rather than null.
                  url = urls.containsKey(this.VM_URL_KEY) ? (String)urls.get(this.VM_URL_KEY) : "";
               } else if (urlType == 2) {
                  url = urls.containsKey(this.NOVM_URL_KEY) ? (String)urls.get(this.NOVM_URL_KEY) : "";
               }
               break;
            }
         }
      } catch (Exception e) {
         // Errors are only logged, and the empty URL is returned.
         if (urlType == 1) {
            FlexeraLog.errorOut("Installer Update : VM URL is blank or does not exist");
         } else if (urlType == 2) {
            FlexeraLog.errorOut("Installer Update : NoVM URL is blank or does not exist");
         }
      }

      return url;
   }

   /**
    * Empty or unparseable URLs become the Invalid sentinel, which download code tests before
    * connecting.
    */
   private String getValidatedUrlofTarget(String target, int urlType) {
      String url = "";
      url = this.getUrlofTarget(target, urlType);
      return url.length() != 0 && isValid(url) ? url : "Invalid";
   }

   /**
    * Under the macOS authenticator the system temp instance is used; otherwise the common temp
    * directory plus a trailing separator. Any failure falls back to the java.io.tmpdir property.
    */
   private String getTempPath() {
      String tempPath = "";

      try {
         if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()) {
            tempPath = TemporaryDirectory.getSystemInstance().getAbsolutePath();
         } else {
            tempPath = TemporaryDirectory.getCommonInstance().getAbsolutePath() + File.separator;
         }
      } catch (Throwable e) {
         tempPath = System.getProperty("java.io.tmpdir");
      }

      return tempPath;
   }

   /**
    * Writes root with an XML declaration and returns true on success; the stream is flushed and
    * closed in finally, and errors there are ignored without changing the result.
    */
   private boolean writeToFile(File file, XmlElement root) {
      TransformerFactory.newInstance();
      FileOutputStream output = null;

      boolean written;
      try {
         output = new FileOutputStream(file);
         XmlWriter.writeDeclared(root, output);
         written = true;
      } catch (Exception e) {
         written = false;
      } finally {
         if (output != null) {
            try {
               if (output != null) {
                  output.flush();
               }

               if (output != null) {
                  output.close();
               }
            } catch (Exception e) {
            }
         }

      }

      return written;
   }

   /**
    * Adds one Target per name in targets, with its OS set to the mapped key. Each key of the
    * target's inner HashMap that equals VM or NoVM ignoring case gets a child with a Url from
    * getPathByTarget; the inner map's values are not read. Element order follows the maps'
    * iteration order, and an exception ends the loop silently, leaving a partial tree that
    * createXML still writes.
    */
   private void recursiverlyAddTargetElements(XmlElement update, Map targets) {
      try {
         Set targetNames = targets.keySet();
         Iterator targetIterator = targetNames.iterator();

         while(targetIterator.hasNext()) {
            String targetName = (String)targetIterator.next();
            XmlElement targetElement = new XmlElement("Target");
            String mappedKey = this.getMappedKey(targetName);
            targetElement.setAttribute(this.OS_ATTRIB, mappedKey);
            update.addChild(targetElement);
            Set variantNames = ((HashMap)targets.get(targetName)).keySet();
            Iterator variantIterator = variantNames.iterator();

            while(variantIterator.hasNext()) {
               String variantName = (String)variantIterator.next();
               variantName = variantName.trim();
               // Recomputed each pass, with the same result each time, since downloadUrl does not
               // change during the loop.
               String installerUrl = this.getInstallerUrl();
               if (variantName.equalsIgnoreCase(VM_ATTRIB)) {
                  XmlElement vmElement = new XmlElement(VM_ATTRIB);
                  String vmPath = this.getPathByTarget(installerUrl, targetName, variantName, mappedKey);
                  vmElement.setAttribute(this.URL_ATTRIB, vmPath);
                  targetElement.addChild(vmElement);
               } else if (variantName.equalsIgnoreCase(NOVM_ATTRIB)) {
                  XmlElement noVmElement = new XmlElement(NOVM_ATTRIB);
                  String noVmPath = this.getPathByTarget(installerUrl, targetName, variantName, mappedKey);
                  noVmElement.setAttribute(this.URL_ATTRIB, noVmPath);
                  targetElement.addChild(noVmElement);
               }
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * Builds baseUrl + "/installer/<mappedKey>/<VM|NoVM>/install.<ext>", with .exe for Windows,
    * .bin for Unix and .zip for Mac. For the Linux display name and variant "vm" it gives baseUrl
    * + "/installer/Linux/VM/install.bin"; any other variant takes the NoVM path.
    */
   private String getPathByTarget(String baseUrl, String target, String variant, String mappedKey) {
      String path = "";

      try {
         boolean isUnix = target.equalsIgnoreCase(this.BUILD_TARGET_LINUX) || target.equalsIgnoreCase(this.BUILD_TARGET_AIX) || target.equalsIgnoreCase(this.BUILD_TARGET_SOLARIS) || target.equalsIgnoreCase(this.BUILD_TARGET_GENERIC_UNIX) || target.equalsIgnoreCase(this.BUILD_TARGET_HPUX) || target.equalsIgnoreCase("UNIX_with_VM");
         boolean isMac = target.equalsIgnoreCase(this.BUILD_TARGET_MAC);
         boolean isWindows = target.equalsIgnoreCase(this.BUILD_TARGET_WINDOWS) || target.equalsIgnoreCase(this.BUILD_TARGET_WINDOWS_PURE_64_BIT);
         if (isWindows) {
            path = variant.equalsIgnoreCase(VM_ATTRIB) ? "installer/" + mappedKey + "/VM/install.exe" : "installer/" + mappedKey + "/NoVM/install.exe";
         } else if (isUnix) {
            path = variant.equalsIgnoreCase(VM_ATTRIB) ? "installer/" + mappedKey + "/VM/install.bin" : "installer/" + mappedKey + "/NoVM/install.bin";
         } else if (isMac) {
            path = variant.equalsIgnoreCase(VM_ATTRIB) ? "installer/" + mappedKey + "/VM/install.zip" : "installer/" + mappedKey + "/NoVM/install.zip";
         }

         // An unrecognized target leaves path empty, and no base URL is prefixed, so the Url
         // attribute is written blank.
         if (path.trim().length() > 0) {
            path = baseUrl + "/" + path;
         }
      } catch (Exception e) {
         path = "";
      }

      return path;
   }

   /**
    * Drops the last segment of downloadUrl, so a/b/iaupdate.xml gives a/b. It looks for
    * File.separator first and then "/"; with neither present, substring throws and the result is
    * empty.
    */
   private String getInstallerUrl() {
      String installerUrl = "";

      try {
         String downloadUrl = this.downloadUrl;
         if (downloadUrl != null && downloadUrl.length() > 0) {
            int lastIndexOf = downloadUrl.lastIndexOf(File.separator);
            if (lastIndexOf < 0) {
               lastIndexOf = downloadUrl.lastIndexOf("/");
            }

            installerUrl = downloadUrl.substring(0, lastIndexOf);
         }
      } catch (Exception e) {
         installerUrl = "";
      }

      return installerUrl;
   }

   /**
    * Turns a localized build-target name into its fixed key; an unmatched name is returned
    * unchanged, so fixed keys can also be passed in.
    */
   private String getMappedKey(String target) {
      String mappedKey = target;
      if (target.equalsIgnoreCase(this.BUILD_TARGET_WINDOWS)) {
         mappedKey = "Windows";
      } else if (target.equalsIgnoreCase(this.BUILD_TARGET_WINDOWS_PURE_64_BIT)) {
         mappedKey = "Windows_Pure_64_Bit";
      } else if (target.equalsIgnoreCase(this.BUILD_TARGET_LINUX)) {
         mappedKey = "Linux";
      } else if (target.equalsIgnoreCase(this.BUILD_TARGET_AIX)) {
         mappedKey = "AIX";
      } else if (target.equalsIgnoreCase(this.BUILD_TARGET_SOLARIS)) {
         mappedKey = "Solaris";
      } else if (target.equalsIgnoreCase(this.BUILD_TARGET_HPUX)) {
         mappedKey = "HPUX";
      } else if (target.equalsIgnoreCase(this.BUILD_TARGET_GENERIC_UNIX)) {
         mappedKey = "GenericUnix";
      } else if (target.equalsIgnoreCase(this.BUILD_TARGET_MAC)) {
         mappedKey = "MacOSX";
      } else if (target.equalsIgnoreCase(this.BUILD_TARGET_UNIX_WITH_VM)) {
         mappedKey = "UNIX_with_VM";
      }

      return mappedKey;
   }

   /**
    * GUI mode asks with a Yes/No dialog and console mode with a console prompt; in any other mode
    * nothing happens. A yes runs doInstallLatest on the calling thread.
    */
   public void promptUserForUpdate(String message, String title) {
      if (InstallerModeController.isGuiMode()) {
         int choice = JOptionPane.showConfirmDialog(FrameUtil.getParentFrame(new GridBagPanel()), message, title, JOptionPane.YES_NO_OPTION);
         if (choice == JOptionPane.YES_OPTION) {
            this.doInstallLatest();
         }
      } else if (InstallerModeController.isConsoleMode()) {
         this.downloadLatestInstallerConsole(message);
      }

   }

   /**
    * Any exception from prompting or installing is logged and not rethrown.
    */
   private void downloadLatestInstallerConsole(String message) {
      try {
         boolean accepted = ConsoleUtils.getInstance().promptAndYesNoChoice(message);
         if (accepted) {
            this.doInstallLatest();
         }

      } catch (Exception e) {
         FlexeraLog.errorOut("Installer Update : Unable to prompt for or install latest version of installer");
      }
   }

   /**
    * Unzips archivePath into destinationDir, creating parent directories as it goes. It returns
    * false on any exception, including an entry that resolves outside destinationDir; files
    * already written stay on disk.
    */
   private boolean extractArchive(String archivePath, String destinationDir) {
      boolean extracted = true;
      byte[] buffer = new byte[1024];

      try (ZipInputStream zipInput = new ZipInputStream(new FileInputStream(archivePath))) {
         ZipEntry entry = zipInput.getNextEntry();

         while(true) {
            if (entry == null) {
               zipInput.closeEntry();
               zipInput.close();
               break;
            }

            String entryName = entry.getName();
            File entryFile = new File(destinationDir + File.separator + entryName);
            // Checked before any directory or file is created for the entry, so a "../" entry
            // aborts extraction at that point.
            if (!isInsideDir(new File(destinationDir), entryFile)) {
               throw new IOException("Invalid archive entry: " + entryName);
            }
            File parentDir = new File(entryFile.getParent());
            parentDir.mkdirs();
            // For an entry such as X.app/Contents/MacOS/X this records X, which doLaunch later
            // uses in place of "Anonymous".
            if (archivePath.contains("Anonymous") && entryFile.getParentFile() != null && entryFile.getParentFile().getName().equals("MacOS")) {
               this.anonymousAppFile = entryFile.getName();
            }

            FileOutputStream output = new FileOutputStream(entryFile);

            try {
               int read;
               while((read = zipInput.read(buffer)) > 0) {
                  output.write(buffer, 0, read);
               }
            } finally {
               output.close();
            }
            entry = zipInput.getNextEntry();
         }
      } catch (Exception e) {
         extracted = false;
      }

      return extracted;
   }

   /**
    * Runs only in GUI or console mode. Under the macOS authenticator it delegates to
    * doMacAuthenticatedInstaller. Otherwise it picks the platform URL, shows progress, downloads,
    * launches, and exits the JVM once launching succeeds.
    */
   public void doInstallLatest() {
      if (InstallerModeController.isGuiMode() || InstallerModeController.isConsoleMode()) {
         if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()) {
            try {
               this.doMacAuthenticatedInstaller();
            } catch (Throwable e) {
               this.macLaunchSuccess = false;
               FlexeraLog.errorOut("Installer Update : Unable to launch latest version of installer");
            }

         } else {
            String installerDownloadUrl = this.getInstallerDownloadUrl();
            // No download is tried when the manifest gave no usable URL for this platform and VM
            // state.
            if (installerDownloadUrl.equalsIgnoreCase("Invalid")) {
               FlexeraLog.errorOut("Installer Update : Url provided for latest installer is empty or invalid");
            } else {
               // Uses the last URL segment as the file name, so a URL ending in
               // /Linux/VM/install.bin saves install.bin.
               String fileName = installerDownloadUrl.substring(installerDownloadUrl.lastIndexOf("/") + 1);
               // Mode 1 means GUI and 2 console; doLaunch appends the console option for mode 2.
               int mode = 1;
               if (InstallerModeController.isGuiMode()) {
                  mode = 1;
                  // showProgress waits up to five seconds for its thread before the download below
                  // starts on this thread.
                  this.showProgress();
               } else if (InstallerModeController.isConsoleMode()) {
                  mode = 2;
                  ConsoleUtils.getInstance().wprintln(IAResourceBundle.getValue("InstallerUpdate.downloadProgress"));
               }

               String downloadedPath = this.connectToServerAndDownload(installerDownloadUrl, fileName);
               if (downloadedPath == null) {
                  // Setting DOWNLOAD_COMPLETE on failure too ends the progress thread's loop so
                  // the dialog closes.
                  this.DOWNLOAD_COMPLETE = true;
                  FlexeraLog.errorOut("Installer Update : Downloading update failed");
               } else if (downloadedPath.equalsIgnoreCase(this.CANCELLED)) {
                  FlexeraLog.errorOut("Installer Update : Downloading update cancelled");
               } else {
                  this.DOWNLOAD_COMPLETE = true;
                  if (!this.doLaunch(downloadedPath, mode)) {
                     FlexeraLog.errorOut("Installer Update : Unable to launch latest version of installer");
                  } else {
                     FlexeraLog.errorOut("Installer Update : Update installer launched");
                     // Ends the running installer so that only the launched new one continues.
                     System.exit(0);
                  }

               }
            }
         }
      }
   }

   /**
    * Runs the download on a separate thread and joins it before unpacking and opening the
    * downloaded zip; the outcome is left in macLaunchSuccess. A failed download leaves
    * macDownloadedPath null, so building the File throws, and doInstallLatest's catch then sets
    * macLaunchSuccess to false.
    */
   public void doMacAuthenticatedInstaller() {
      this.macLaunchSuccess = false;
      Thread downloadThread = new Thread() {
         public void run() {
            String installerDownloadUrl = InstallerUpdate.this.getInstallerDownloadUrl();
            if (installerDownloadUrl.equalsIgnoreCase("Invalid")) {
               FlexeraLog.errorOut("Installer Update : Url provided for latest installer is empty or invalid");
            } else {
               String fileName = installerDownloadUrl.substring(installerDownloadUrl.lastIndexOf("/") + 1);
               int mode = 1;
               if (InstallerModeController.isGuiMode()) {
                  mode = 1;
                  InstallerUpdate.this.showProgress();
               } else if (InstallerModeController.isConsoleMode()) {
                  mode = 2;
                  ConsoleUtils.getInstance().wprintln(IAResourceBundle.getValue("InstallerUpdate.downloadProgress"));
               }

               InstallerUpdate.this.macDownloadedPath = InstallerUpdate.this.connectToServerAndDownload(installerDownloadUrl, fileName);
               if (InstallerUpdate.this.macDownloadedPath == null) {
                  InstallerUpdate.this.DOWNLOAD_COMPLETE = true;
                  FlexeraLog.errorOut("Installer Update : Downloading update failed");
               } else if (InstallerUpdate.this.macDownloadedPath.equalsIgnoreCase(InstallerUpdate.this.CANCELLED)) {
                  FlexeraLog.errorOut("Installer Update : Downloading update cancelled");
               } else {
                  InstallerUpdate.this.DOWNLOAD_COMPLETE = true;
               }

            }
         }
      };
      downloadThread.start();

      try {
         // Blocks until the download thread ends, so macDownloadedPath has its final value before
         // it is read.
         downloadThread.join();
      } catch (InterruptedException e) {
      }

      if (!this.extractAndLaunchMacInstaller(new File(this.macDownloadedPath))) {
         FlexeraLog.errorOut("Installer Update : Unable to launch latest version of installer");
         this.macLaunchSuccess = false;
      } else {
         FlexeraLog.errorOut("Installer Update : Update installer launched");
         this.macLaunchSuccess = true;
      }

   }

   /**
    * Creates the progress dialog and a thread that shows it and keeps bringing it to the front
    * while parentFrame is active. When the download finishes or is cancelled, that thread hides
    * and disposes the dialog. The caller waits at most 5000 ms for this thread; after that it runs
    * on in the background.
    */
   private void showProgress() {
      try {
         BaseDialog progressDialog = this.createProgressBarDialog();
         Thread progressThread = new Thread() {
            public void run() {
               progressDialog.show();
               progressDialog.setTitle(IAResourceBundle.getValue("InstallerUpdate.downloadProgressTitle"));
               progressDialog.setVisible(true);

               // Loops until either flag is true: continue jumps to the while test, which fails as
               // soon as one is set, and the break covers both being set at once.
               do {
                  if (!InstallerUpdate.this.CANCEL_FLAG || !InstallerUpdate.this.DOWNLOAD_COMPLETE) {
                     if (InstallerUpdate.this.parentFrame != null && InstallerUpdate.this.parentFrame.isActive()) {
                        progressDialog.setVisible(true);
                        progressDialog.toFront();
                     }
                     continue;
                  }
                  break;
               } while(!InstallerUpdate.this.CANCEL_FLAG && !InstallerUpdate.this.DOWNLOAD_COMPLETE);

               progressDialog.setVisible(false);
               progressDialog.dispose();
            }
         };
         progressThread.start();
         progressThread.join(5000L);
      } catch (Throwable e) {
         FlexeraLog.errorOut("Installer Update : Unable to show download progress status");
      }

   }

   /**
    * Prepares and starts the downloaded installer for the current OS. It returns true once a
    * process has been started, without waiting for the installer itself, and false on any
    * exception.
    */
   private boolean doLaunch(String installerPath, int mode) {
      boolean launched;
      try {
         String launchCommand = installerPath;
         if (ZGUtil.WIN32) {
            launchCommand = installerPath;
         } else if (!ZGUtil.UNIX || ZGUtil.MACOSX) {
            if (ZGUtil.MACOS || ZGUtil.MACOSX) {
               File appFile;
               // Character 46 is '.', so "/tmp/install.zip" maps to "/tmp/install.app"; a path
               // without a dot just gets ".app".
               if (installerPath.lastIndexOf(46) != -1) {
                  appFile = new File(installerPath.substring(0, installerPath.lastIndexOf(46)) + ".app");
               } else {
                  appFile = new File(installerPath + ".app");
               }

               if (appFile.exists()) {
                  appFile.delete();
               }

               // Unpacks into the temp directory, which is also where connectToServerAndDownload
               // saved the archive, so appFile points into it.
               boolean extracted = this.extractArchive(installerPath, this.getTempPath());
               if (!extracted) {
                  launched = false;
                  return launched;
               }

               Runtime.getRuntime().exec("chmod -R 755 " + appFile);
               launchCommand = appFile.getAbsolutePath();
               launchCommand = launchCommand.replace('\\', '/');
               String executable = MacExecutableUtil.formatExecutable(launchCommand.replace(" ", "\\ "), MacExecutableUtil.getMacExecutableName(launchCommand), false);
               launchCommand = executable;
               Runtime.getRuntime().exec("chmod -R  755 " + executable);
               // Forced to GUI mode so the console option is never appended to a macOS launch.
               mode = 1;
            }
         } else {
            Runtime.getRuntime().exec("chmod 755 " + installerPath);
            launchCommand = installerPath;
         }

         // Console mode passes " -i console" to the new installer.
         if (mode == 2) {
            launchCommand = launchCommand + " -i console";
         }

         // Both Unix branches use the same terminal launcher; console mode differs only by the
         // option appended above.
         if (mode == 2 && ZGUtil.UNIX && !ZGUtil.MACOSX) {
            return this.launchUnixInstaller(launchCommand);
         } else if (ZGUtil.UNIX && !ZGUtil.MACOSX) {
            return this.launchUnixInstaller(launchCommand);
         } else if (!ZGUtil.MACOS && !ZGUtil.MACOSX) {
            // Windows and other non-Unix, non-Mac systems execute the path directly.
            Runtime.getRuntime().exec(launchCommand);
         } else {
            // For an anonymous download the app is named after the executable recorded during
            // extraction, so "Anonymous" is replaced by that name, with ".app" added when the
            // result has no dot.
            if (launchCommand.contains("Anonymous")) {
               launchCommand = launchCommand.replace("Anonymous", this.anonymousAppFile);
               if (launchCommand.lastIndexOf(".") == -1) {
                  launchCommand = launchCommand + ".app";
               }
            }

            Runtime.getRuntime().exec("open " + launchCommand);
         }

         launched = true;
      } catch (Throwable e) {
         launched = false;
         return launched;
      }

      return launched;
   }

   /**
    * Builds a fixed 400×150 dialog with a message label, a progress indicator and a cancel button.
    * Closing the window or pressing cancel sets CANCEL_FLAG, which stops the download loop after
    * its current chunk and ends the progress loop.
    */
   public BaseDialog createProgressBarDialog() {
      BaseDialog progressDialog = new BaseDialog(null, "");
      InstallerLabel messageLabel = new InstallerLabel(IAResourceBundle.getValue("InstallerUpdate.downloadProgress"));
      ProgressIndicator progressIndicator = ProgressIndicatorFactory.create(0);
      InstallerLabel spacerLabel = new InstallerLabel();
      InstallerButton cancelButton = new InstallerButton(IAResourceBundle.getValue("PromptUserConsole.option1Label"));
      GridBagPanel panel = new GridBagPanel();
      panel.add(messageLabel, 0, 0, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 20, 10), GridBagConstraints.NORTHWEST, 1.0, 0.0);
      panel.add((Component)progressIndicator, 0, 1, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 20, 10), GridBagConstraints.NORTHWEST, 1.0, 0.0);
      panel.add(spacerLabel, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), GridBagConstraints.NORTHWEST, 1.0, 0.0);
      panel.add(cancelButton, 1, 2, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), GridBagConstraints.NORTHWEST, 0.0, 0.0);
      progressDialog.getContentPane().add(panel);
      progressDialog.setSize(new Dimension(400, 150));
      progressDialog.setResizable(false);
      progressDialog.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent event) {
            InstallerUpdate.this.CANCEL_FLAG = true;
            progressDialog.dispose();
         }
      });
      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            try {
               InstallerUpdate.this.CANCEL_FLAG = true;
               // CANCEL_FLAG is set before the close event is forwarded, so a cancel holds even if
               // forwarding fails; 201 is WindowEvent.WINDOW_CLOSING, and any exception falls back
               // to disposing the dialog.
               WindowAdapter closingListener = (WindowAdapter)progressDialog.getWindowListeners()[1];
               closingListener.windowClosing(new WindowEvent(progressDialog, 201));
            } catch (Exception e) {
               progressDialog.dispose();
            }

         }
      });
      return progressDialog;
   }

   /**
    * Maps the OS flags and the lax.resource.dir variable to a fixed target name. The variable
    * separates pure 64-bit Windows and generic or VM-bundled Unix builds from the plain OS names.
    * Unknown systems give an empty string, as does any exception, such as a missing variable on
    * Windows or Unix.
    */
   private static String getPlatform() {
      String platform = "";

      try {
         String resourceDir = (String)VariableFacade.getInstance().getVariable("lax.resource.dir");
         if (ZGUtil.WIN32) {
            if (resourceDir.equalsIgnoreCase("Windows_Pure_64_Bit")) {
               platform = "Windows_Pure_64_Bit";
            } else {
               platform = "Windows";
            }
         } else if (ZGUtil.UNIX && !ZGUtil.MACOSX) {
            if (resourceDir.equalsIgnoreCase("GenericUnix")) {
               platform = "GenericUnix";
            } else if (resourceDir.equalsIgnoreCase("UNIX_with_VM")) {
               platform = "UNIX_with_VM";
            } else if (ZGUtil.UNIX_AIX) {
               platform = "AIX";
            } else if (ZGUtil.UNIX_SOLARIS) {
               platform = "Solaris";
            } else if (ZGUtil.UNIX_LINUX) {
               platform = "Linux";
            } else if (ZGUtil.UNIX_HPUX) {
               platform = "HPUX";
            }
         } else if (ZGUtil.MACOS || ZGUtil.MACOSX) {
            platform = "MacOSX";
         }
      } catch (Exception e) {
         platform = "";
      }

      return platform;
   }

   /**
    * Picks the VM URL when the running installer bundled a VM and the NoVM URL otherwise, for this
    * platform; either may be Invalid.
    */
   private String getInstallerDownloadUrl() {
      String url = "";
      if (LifeCycleManager.getInstaller().getInstaller().vmWasBundled()) {
         url = this.getValidatedVMUrlofTarget(getPlatform());
      } else {
         url = this.getValidatedNoVMUrlofTarget(getPlatform());
      }

      return url;
   }

   /**
    * Tries four terminal programs in turn with "-e command", moving on only when starting the
    * previous one threw. It returns true once one has started and false if all four fail, and
    * never waits for the process.
    */
   private boolean launchUnixInstaller(String command) {
      boolean launched = true;

      try {
         Runtime.getRuntime().exec(new String[]{"gnome-terminal", "-e", command});
      } catch (Throwable e) {
         try {
            Runtime.getRuntime().exec(new String[]{"xterm", "-e", command});
         } catch (Throwable e1) {
            try {
               Runtime.getRuntime().exec(new String[]{"konsole", "-e", command});
            } catch (Throwable e2) {
               try {
                  Runtime.getRuntime().exec(new String[]{"terminator", "-e", command});
               } catch (Throwable e3) {
                  launched = false;
               }
            }
         }
      }

      return launched;
   }

   /**
    * Synchronized so concurrent first calls still share one instance.
    */
   public static synchronized InstallerUpdate getInstance() {
      if (instance == null) {
         instance = new InstallerUpdate();
      }

      return instance;
   }

   public boolean isInstallerUpdateRequired() {
      return this.isInstallerUpdateRequired;
   }

   /**
    * Empty until a check has stored an update ID.
    */
   public String getUpdateId() {
      String updateId = (String)this.iaUpdateProps.get(this.UPDATE_ID_KEY);
      return updateId == null ? "" : updateId;
   }

   public String getLatestVersion() {
      String latestVersion = (String)this.iaUpdateProps.get(this.VERSION_KEY);
      return latestVersion == null ? "" : latestVersion;
   }

   /**
    * Raw lookups, not validated, which may return an empty string; the target may be a display
    * name or a fixed key.
    */
   public String getVMUrlofTarget(String target) {
      return this.getUrlofTarget(target, 1);
   }

   public String getNoVMUrlofTarget(String target) {
      return this.getUrlofTarget(target, 2);
   }

   public String getValidatedNoVMUrlofTarget(String target) {
      return this.getValidatedUrlofTarget(target, 2);
   }

   public String getValidatedVMUrlofTarget(String target) {
      return this.getValidatedUrlofTarget(target, 1);
   }

   /**
    * Writes iaupdate.xml into an UpdateMetadata directory beside outputPath, as Metadata, then
    * Update (Id, Version), then Target (OS), then VM or NoVM (Url). That is the shape
    * doInstallerUpdateAction reads. installer and downloadUrl are stored first because building
    * target URLs reads them.
    */
   public boolean createXML(String outputPath, Installer installer, Map targets, String downloadUrl) {
      boolean created = false;

      try {
         this.installer = installer;
         this.downloadUrl = downloadUrl;
         File outputFile = new File(outputPath);
         // A path with no parent is itself used as the parent, so "out" gives out/UpdateMetadata.
         String parentPath = outputFile.getParent() != null ? outputFile.getParent() : outputPath;
         File metadataDir = new File(parentPath + File.separator + "UpdateMetadata");
         if (!metadataDir.exists()) {
            // mkdir does not create missing ancestors; if the directory cannot be made, writing
            // fails and false is returned.
            metadataDir.mkdir();
         }

         String xmlPath = metadataDir + File.separator + "iaupdate.xml";
         File xmlFile = new File(xmlPath);
         XmlElement root = new XmlElement("Metadata");
         root.setAttribute("xmlns", "installanywhere/2024/update");
         root.setFormat(XmlFormat.DEFAULT);
         XmlElement update = new XmlElement("Update");
         update.setAttribute(this.UPDATE_ID_KEY, installer.getInstallerInfoData().getProductID().toString());
         // The version is written as stored, without the variable substitution applied when the
         // running installer compares versions.
         update.setAttribute(this.VERSION_ATTRIB, installer.getInstallerInfoData().getVersionAsString());
         root.addChild(update);
         this.recursiverlyAddTargetElements(update, targets);
         boolean written = this.writeToFile(xmlFile, root);
         if (written) {
            created = true;
         }
      } catch (Throwable e) {
         created = false;
      }

      return created;
   }

   /**
    * A null window leaves the previous frame in place; a failure while resolving the frame clears
    * it.
    */
   public void initializeSplashParent(Window window) {
      try {
         if (window != null) {
            this.parentFrame = (JFrame)FrameUtil.getParentFrame(window);
         }

      } catch (Exception e) {
         this.parentFrame = null;
      }
   }

   /**
    * Unzips the archive next to itself, rejecting entries that resolve outside that directory. It
    * then makes the app executable, opens it, and returns the result in macLaunchSuccess. An
    * archive name without ".zip" makes the substring call throw, giving false.
    */
   public boolean extractAndLaunchMacInstaller(File archive) {
      this.macLaunchSuccess = true;
      ZipFile zipFile = null;

      try {
         File targetDir = new File(archive.getParent());
         // An archive named install.zip gives install.app in the same directory.
         File appDir = new File(targetDir, archive.getName().substring(0, archive.getName().indexOf(".zip")) + ".app");
         appDir.mkdirs();
         zipFile = new ZipFile(archive);
         Enumeration entries = zipFile.entries();
         byte[] buffer = new byte[8192];

         while(entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry)entries.nextElement();
            if (entry.isDirectory()) {
               File directory = new File(targetDir, entry.getName());
               if (!directory.exists()) {
                  directory.mkdirs();
               }
            } else {
               InputStream input = zipFile.getInputStream(entry);
               if (input != null) {
                  File entryFile = new File(targetDir, entry.getName());
                  // An escaping entry fails the whole method, and files already written remain.
                  if (!isInsideDir(targetDir, entryFile)) {
                     throw new IOException("Invalid archive entry: " + entry.getName());
                  }
                  File parentDir = new File((new File(entryFile.getAbsolutePath())).getParent());
                  if (!parentDir.exists()) {
                     parentDir.mkdirs();
                  }

                  if (archive.getName().contains("Anonymous") && entryFile.getParentFile() != null && entryFile.getParentFile().getName().equals("MacOS")) {
                     this.anonymousAppFile = entryFile.getName();
                  }

                  FileOutputStream output = new FileOutputStream(entryFile);

                  try {
                     int read;
                     while((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                     }
                  } finally {
                     input.close();
                     output.close();
                  }
               }
            }
         }

         // For an anonymous archive, "Anonymous.zip" holding Foo.app/Contents/MacOS/Foo records
         // Foo, so Foo.app is opened from the temp path.
         if (appDir.getName().contains("Anonymous")) {
            if (this.anonymousAppFile.lastIndexOf(".") == -1) {
               this.anonymousAppFile = this.anonymousAppFile + ".app";
            }

            File anonymousApp = new File(this.getTempPath() + File.separator + this.anonymousAppFile);
            Runtime.getRuntime().exec("chmod -R 755 " + anonymousApp.getAbsolutePath());
            Runtime.getRuntime().exec("open " + anonymousApp.getAbsolutePath());
         } else {
            // Otherwise the .app directory named after the archive is made executable and opened.
            Runtime.getRuntime().exec("chmod -R 755 " + appDir.getAbsolutePath());
            Runtime.getRuntime().exec("open " + appDir.getAbsolutePath());
         }

         // True once the open command has been started; whether the app then runs is not checked.
         this.macLaunchSuccess = true;
      } catch (Throwable e) {
         this.macLaunchSuccess = false;
      } finally {
         if (zipFile != null) {
            try {
               zipFile.close();
            } catch (Exception e) {
            }
         }
      }

      return this.macLaunchSuccess;
   }
}
