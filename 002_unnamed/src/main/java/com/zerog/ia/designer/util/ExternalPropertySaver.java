/*
 * Keeps a project's localizable strings in step with its locale files while the project is being
 * edited. It walks the installer's object tree and reads each object's externalized properties
 * through reflective getters. Each value is stored under a key of the form
 * ClassName.ReferenceID.property, with a two-digit index added for list items, in an in-memory
 * property set that is loaded lazily from the current locale's file. For a build configuration it
 * then writes one "custom_" file per locale, combining saved values, resource-bundle text and
 * existing translations, plus a mapping file that describes the object tree. It also renames keys
 * when reference IDs are redirected or changed, and merges locale files brought in from another
 * installer's merge path. The static locale cache and the two name maps are shared by all
 * instances.
 */
package com.zerog.ia.designer.util;

import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.installer.HierarchicalScriptObject;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.ExternalResourceStringResolver;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.script.NameManager;
import com.zerog.ia.script.ScriptObject;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

import unnamed.FlexeraLog;
import unnamed.DesignerContext;
import unnamed.FeatureLicense;
import unnamed.LocaleFileWriter;
import unnamed.LocaleList;
import unnamed.LocalizationVariantProvider;
import unnamed.MergeableProperties;
import unnamed.FlexeraFile;
import unnamed.SortKeyProvider;
import unnamed.SupportedLocales;

public class ExternalPropertySaver {
   /**
    * Locale files are named with this prefix followed by the locale, e.g. "custom_en_US". Most of
    * the code below writes the literal "custom_" rather than this constant, so changing the
    * constant alone would not rename any files.
    */
   public static final String BUNDLE_PREFIX = "custom_";
   /**
    * The platform's file separator, taken from the system property and used by the path builders
    * below to join a directory and a file name.
    */
   private static final String fileSeparator;
   /**
    * Appended to the project file name once ".iap" is removed to form the locales directory.
    * Per-configuration directories add "_" and the configuration name after it.
    */
   public static final String LOCALES_DIR_SUFFIX = "locales";
   private static final Locale englishLocale;
   /**
    * When non-null, each new instance takes this locale as its current locale instead of plain
    * English.
    */
   private static Locale defaultLocale;
   /**
    * Resolves reference IDs to live objects. That lookup decides whether a key is stale, whether a
    * redirect applies and which localization variant a key uses.
    */
   private static final NameManager nameManager;
   /**
    * Keys that begin with "_ia." are custom-code resources. removeStaleProperties keeps them,
    * mergeLocaleProperties carries them over even when the defaults lack them, and writeLocaleFile
    * gives them their own comment.
    */
   public static final String CUSTOM_CODE_PROP_IDENTIFIER = "_ia.";
   /**
    * The locale whose configuration file seeds localeProperties and names the merge default file.
    * It starts as language "en" with an empty country.
    */
   private Locale currentLocale;
   private Installer installer;
   /**
    * The in-memory string set for the current locale. It stays null until loadLocaleFileIfNeeded
    * fills it, and it is then shared by the save, redirect, merge and write steps.
    */
   private MergeableProperties localeProperties;
   /**
    * Reference-ID keys dropped by the last save when unreferenced-key removal is on. Each locale
    * writer receives this list as its removed keys.
    */
   private ArrayList unreferencedKeys;
   /**
    * Set whenever putLocaleValue stores a value, and cleared after a load or a successful flush.
    * flushProperties writes only while it is set.
    */
   private boolean dirty;
   /**
    * Property names, matched against the last segment of a key, that are never treated as
    * resolvable when unreferenced-key removal is on. For the input language they are written with
    * the default value.
    */
   private String[] splashScreenKeys;
   /**
    * Property names, matched against the last segment of a key, that are never treated as
    * resolvable. They are therefore always written, even when resolvable keys are being skipped.
    */
   private String[] promptKeys;
   /**
    * Maps a locale key to a resource-bundle key. writeLocaleFile uses it to fetch localized text
    * when no override or build variable applies.
    */
   private Hashtable resourceKeyReferences;
   /**
    * Explicit values per locale key. They take precedence over resource-bundle lookup and the
    * stored value, unless the default value is made up only of build variables.
    */
   private Hashtable resourceValueOverrides;
   /**
    * Maps a locale string to the last non-empty value written for a key that contains both
    * "destinationName" and "InstallUninstaller". It is cleared at the start of
    * unifyBuildDynamicFiles.
    */
   public static Map<String, String> destinationNameMap;
   /**
    * Maps "<locale>_<default value>" to the localized value of a MakeExecutable destinationName
    * key. For example, "fr_MyApp" maps to the French launcher name.
    */
   public static Map<String, String> launcherLocaleNameMap;
   /**
    * Lazily built and sorted list of supported locales that have bundle files. It stays null until
    * localesAvailableForBuilding first runs.
    */
   public static Vector localesAvailable;

   static {
      fileSeparator = System.getProperty("file.separator");
      englishLocale = Locale.ENGLISH;
      defaultLocale = null;
      nameManager = NameManager.getInstance();
      destinationNameMap = new HashMap<>();
      launcherLocaleNameMap = new HashMap<>();
      localesAvailable = null;
   }

   /**
    * Field initializers run before the installer is stored. The design-time check below only
    * reports to standard error with a stack dump, so construction still completes outside design
    * time.
    */
   public ExternalPropertySaver(Installer installer) {
      this.currentLocale = new Locale("en", "");
      this.installer = null;
      this.localeProperties = null;
      this.unreferencedKeys = new ArrayList();
      this.dirty = false;
      this.splashScreenKeys = new String[]{"splashScreenGUITitle", "splashScreenGUIInstructions", "splashScreenGUIConfirm", "splashScreenConsoleTitle", "splashScreenConsolePrompt"};
      this.promptKeys = new String[]{"promptTitle", "promptMessage"};
      this.resourceKeyReferences = new Hashtable();
      this.resourceValueOverrides = new Hashtable();
      this.installer = installer;
      if (!Beans.isDesignTime()) {
         System.err.println("Please report the following to IA Engineering:");
         System.err.println("   This method should never be called at install-time (see ExternalPropertyLoader)");
         Thread.dumpStack();
      }

      if (defaultLocale != null) {
         this.currentLocale = defaultLocale;
      }

   }

   public Locale getCurrentLocale() {
      return this.currentLocale;
   }

   /**
    * Gathers every externalized string into savedKeys; putLocaleValue also copies each one into
    * localeProperties. The sources are the installer tree, the pre-install, post-install and all
    * uninstall actions, the maintenance-mode panel settings and the custom install set. It then
    * rereads the configuration's file for the current locale to decide what happens to keys that
    * this pass did not save.
    */
   public void saveAllExternalPropertiesForProject(BuildConfiguration configuration) {
      if (configuration.getRelatedProjectSettings().getLocalesToBuild().size() >= 0) {
         MergeableProperties savedKeys = new MergeableProperties();
         this.saveObjectTree(this.installer, savedKeys);
         Enumeration actions = this.installer.getPreInstallActions().elements();

         while(actions.hasMoreElements()) {
            this.saveObjectTree((HierarchicalScriptObject)actions.nextElement(), savedKeys);
         }

         actions = this.installer.getPostInstallActions().elements();

         while(actions.hasMoreElements()) {
            this.saveObjectTree((HierarchicalScriptObject)actions.nextElement(), savedKeys);
         }

         actions = this.installer.getAllUninstallActions().elements();

         while(actions.hasMoreElements()) {
            this.saveObjectTree((HierarchicalScriptObject)actions.nextElement(), savedKeys);
         }

         if (this.installer.getMaintModeConfigs().isMaintModeSupportEnabled()) {
            this.saveExternalProperties(this.installer.getMaintModeConfigs().getRuntimePanelSettings(), savedKeys);
         }

         if (this.installer.hasCustomInstallSet()) {
            this.saveObjectTree(this.installer.getCustomInstallSet(), savedKeys);
         }

         // Reset before the comparison, so that the writer only learns about keys removed by this
         // save.
         this.unreferencedKeys = new ArrayList();
         // Makes sure localeProperties is non-null below, even when the tree yielded no strings
         // and putLocaleValue was never reached.
         this.loadLocaleFileIfNeeded();
         if (this.installer.getRemoveUnreferencedLocaleKeys()) {
            // Each reference-ID key that is on disk but was not saved this time is removed from
            // memory and recorded. For example, a key for a deleted action,
            // "X.0123456789ab.title", leaves both the set and the written files.
            actions = this.loadNewLocaleProperties(savedKeys, configuration).keys();

            while(actions.hasMoreElements()) {
               String key = (String)actions.nextElement();
               this.localeProperties.remove(key);
               this.unreferencedKeys.add(key);
            }
         } else {
            // With removal off, the unreferenced reference-ID keys are copied back into memory, so
            // translations for removed objects are kept.
            this.localeProperties.putAll(this.loadNewLocaleProperties(savedKeys, configuration));
         }

      }
   }

   /**
    * Reads the configuration's current-locale file directly from disk. Keys present in savedKeys
    * are skipped. Of the rest, keys without a reference ID go straight back into localeProperties,
    * and reference-ID keys are returned to the caller. A missing or unreadable file ends the scan,
    * and whatever was collected so far is returned.
    */
   private Properties loadNewLocaleProperties(Dictionary savedKeys, BuildConfiguration configuration) {
      Properties unreferenced = new Properties();

      try {
         MergeableProperties fileProperties = new MergeableProperties();
         try (FileInputStream stream = new FileInputStream(this.getLocaleFilePath(configuration))) {
            fileProperties.load(stream);
         }
         Enumeration keys = fileProperties.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            if (savedKeys.get(key) == null) {
               if (isReferenceIdKey(key)) {
                  unreferenced.put(key, fileProperties.get(key));
               } else {
                  this.localeProperties.put(key, fileProperties.get(key));
               }
            }
         }
      } catch (IOException e) {
      }

      return unreferenced;
   }

   // True for keys of the form <Name>.<12 hex digit reference ID>.<Property>...
   public static boolean isReferenceIdKey(String key) {
      // For example, in "Installer.858175031081.productName" the dots fall at 9 and 22, so the
      // middle segment has 12 characters and the pattern then finds a hex run, giving true.
      // "_ia.Foo" has no second dot and gives false.
      int firstDot = key.indexOf(".");
      if (firstDot == -1) {
         return false;
      }

      int secondDot = key.indexOf(".", firstDot + 1);
      if (secondDot == -1) {
         return false;
      }

      // At least one character must follow the second dot, so "A.0123456789ab." is rejected.
      if (key.length() < secondDot + 2) {
         return false;
      }

      if (key.substring(firstDot + 1, secondDot).length() != 12) {
         return false;
      }

      try {
         // RE.match searches the whole key for any run of twelve hex characters. The
         // segment-length test above is what ties the result to a key shaped like name, ID and
         // property.
         return new RE("[A-Fa-f0-9]{12}").match(key);
      } catch (RESyntaxException e) {
         return false;
      }
   }

   /**
    * Depth-first and parent before children. A null children enumeration marks a leaf.
    */
   private void saveObjectTree(HierarchicalScriptObject object, Dictionary savedKeys) {
      this.saveExternalProperties(object, savedKeys);
      Enumeration children = object.getVisualChildren();
      if (children != null) {
         while(children.hasMoreElements()) {
            this.saveObjectTree((HierarchicalScriptObject)children.nextElement(), savedKeys);
         }
      }

   }

   /**
    * For each externalized property name it builds a getter name, e.g. "productName" becomes
    * getProductName, and invokes it by reflection. A String value is stored under
    * Class.ID.property. A ScriptObject recurses under that object's own class and ID. A Vector is
    * stored item by item with an index suffix. A missing or failing getter is reported and that
    * property is skipped.
    */
   private void saveExternalProperties(ScriptObject object, Dictionary savedKeys) {
      String[] propertyNames = object.getExternalizedProperties();
      if (propertyNames != null) {
         for(int i = 0; i < propertyNames.length; ++i) {
            String getterName = "get" + Character.toUpperCase(propertyNames[i].charAt(0)) + propertyNames[i].substring(1);
            Object value;

            try {
               value = object.getClass().getMethod(getterName).invoke(object);
            } catch (Exception e) {
               System.err.println("ExternalPropertySaver.saveObjectsExternalProperties: " + ZGUtil.getUnqualifiedClassName(object) + "." + getterName + "() not found");
               e.printStackTrace();
               continue;
            }

            // A null value matches none of the branches, so nothing is saved for it.
            if (value instanceof String) {
               StringBuffer key = new StringBuffer(ZGUtil.getUnqualifiedClassName(object));
               key.append(".");
               key.append(object.getReferenceID());
               key.append(".");
               key.append(propertyNames[i]);
               this.putLocaleValue(key.toString(), (String)value, savedKeys);
            } else if (value instanceof ScriptObject) {
               this.saveExternalProperties((ScriptObject)value, savedKeys);
            } else if (value instanceof Vector) {
               Vector items = (Vector)value;
               String keyPrefix = null;
               // The prefix is built and old indexed keys are cleared only when the first element
               // is a String. That way entries from a longer earlier list disappear, e.g.
               // installLabels.05 after the list shrinks to three items.
               if (items.size() > 0 && items.elementAt(0) instanceof String) {
                  StringBuffer prefix = new StringBuffer(ZGUtil.getUnqualifiedClassName(object));
                  prefix.append(".");
                  prefix.append(object.getReferenceID());
                  prefix.append(".");
                  prefix.append(propertyNames[i]);
                  prefix.append(".");
                  keyPrefix = prefix.toString();
                  this.removeKeysWithPrefix(keyPrefix);
               }

               Enumeration elements = items.elements();
               int index = 0;

               while(elements.hasMoreElements()) {
                  Object item = elements.nextElement();
                  if (item instanceof ScriptObject) {
                     this.saveExternalProperties((ScriptObject)item, savedKeys);
                     // Nested script objects are saved under their own keys and do not use up an
                     // index, because the continue skips the increment.
                     continue;
                  }

                  if (!(item instanceof String)) {
                     System.err.println("ExternalPropertySaver.saveObjectsExternalProperties: " + ZGUtil.getUnqualifiedClassName(object) + "." + propertyNames[i] + "()");
                     System.err.println("    returned a vector to be externalized, but the vector contained objects");
                     System.err.println("    of an unsupported type: " + (item != null ? ZGUtil.getUnqualifiedClassName(item) : "null"));
                     // An unsupported item stops the rest of this vector. Items saved before it
                     // stay in place.
                     break;
                  }

                  String propertyName = propertyNames[i];
                  // The object can veto single positions. A vetoed item still advances the index,
                  // so the suffixes keep matching positions in the vector.
                  if (object.canExternalizePropertyItem(propertyName, index)) {
                     // Reached when the first element was not a String. The prefix is built lazily
                     // here, and in that case old keys with this prefix were not cleared.
                     if (keyPrefix == null) {
                        StringBuffer prefix = new StringBuffer(ZGUtil.getUnqualifiedClassName(object));
                        prefix.append(".");
                        prefix.append(object.getReferenceID());
                        prefix.append(".");
                        prefix.append(propertyName);
                        prefix.append(".");
                        keyPrefix = prefix.toString();
                     }

                     StringBuffer key = new StringBuffer(keyPrefix);
                     // Indices below 10 are padded to two digits: 3 gives "03" and 12 gives "12".
                     key.append(index < 10 ? "0" : "");
                     key.append(index);
                     this.putLocaleValue(key.toString(), (String)item, savedKeys);
                  }

                  ++index;
               }
            }
         }

      }
   }

   /**
    * Drops keys whose reference ID no longer resolves to a live object, but keeps "_ia." keys.
    * Keys that do not split into 3 or 4 parts have no ID and are kept. The key parser runs in the
    * mode that keeps InstallSet and InstallBundle parts when the fourth segment is not a number.
    */
   private void removeStaleProperties(Properties properties) {
      if (properties != null) {
         Enumeration keys = properties.keys();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            String referenceId = new PropertyKey(key, true).getReferenceId();
            if (referenceId != null && nameManager.getObjectByID(referenceId) == null && !key.startsWith("_ia.")) {
               properties.remove(key);
            }
         }

      }
   }

   /**
    * Plain merge with no install-label renaming; the null module name makes mergeInstallLabels
    * leave the keys alone.
    */
   public void mergeExternalPropertyFiles(Hashtable redirects, Installer mergeInstaller) {
      this.mergeExternalPropertyFiles(redirects, mergeInstaller, null, null, null);
   }

   /**
    * For each build configuration, every file in the merge installer's "locales" directory is
    * loaded, redirected and translated, and its install labels are renamed. It is merged into the
    * file of the same name in the configuration's locales directory, or used as it is when that
    * file is absent. Stale keys are removed, the file is written, and the mapping file is
    * regenerated.
    */
   public void mergeExternalPropertyFiles(Hashtable redirects, Installer mergeInstaller, String mergeModuleName, Vector labelIndexes, Hashtable labelPositions) {
      Enumeration configurations = this.installer.getBuildConfigurations().elements();

      while(configurations.hasMoreElements()) {
         BuildConfiguration configuration = (BuildConfiguration)configurations.nextElement();
         // Returns from the whole method rather than skipping one configuration. The same applies
         // to the missing-directory case below.
         if (this.installer.getProjectFile() == null) {
            return;
         }

         File sourceDir = new File(mergeInstaller.getMergePath() + File.separator + "locales");
         FlexeraLog.debugOut("Merging locales from: " + sourceDir.getAbsolutePath());
         File targetDir = new File(this.getLocalesDirectory() + "_" + configuration.getFormattedName());
         FlexeraLog.debugOut("Merging locales into: " + targetDir.getAbsolutePath());
         if (!targetDir.exists() || !sourceDir.exists()) {
            FlexeraLog.debugOut("One of the locales directories did not exist");
            return;
         }

         // The default set is the merge installer's file for the current locale combined with this
         // project's in-memory set after stale keys are removed. It supplies the default values
         // shown in the comments of the written files.
         Properties defaultProperties = this.loadMergedLocale(sourceDir.getPath(), redirects, configuration);
         File[] sourceFiles = sourceDir.listFiles();

         for(int i = 0; i < sourceFiles.length; ++i) {
            MergeableProperties mergeProperties = this.loadMergeLocaleFile(sourceFiles[i], redirects);
            File targetFile = new File(targetDir, sourceFiles[i].getName());
            this.mergeInstallLabels(mergeProperties, mergeModuleName, labelIndexes, mergeInstaller, labelPositions);
            MergeableProperties merged;
            if (targetFile.exists()) {
               try {
                  merged = loadProperties(targetFile);
               } catch (IOException e) {
                  FlexeraLog.debugOut("Unable to merge properties into locale file: " + targetFile + "(" + e.getMessage() + ")");
                  continue;
               }

               merged.merge(mergeProperties);
            } else {
               merged = mergeProperties;
            }

            this.removeStaleProperties(merged);
            // The locale comes from the file name, e.g. "custom_fr" gives fr. Passing false means
            // even the input language gets the merged or localized values rather than the default
            // values.
            this.writeLocaleFile(localeFromBundleName(sourceFiles[i].getName()), merged, defaultProperties, false, configuration);
         }

         this.writeExternalIDInfoToFile(configuration);
      }
   }

   /**
    * Moves the merge installer's installLabels entries whose index is listed in labelIndexes to
    * BuildTimeMergeModule.<module>.<property>.<NN>. NN is the label's new position. For example,
    * "X.<mergeID>.installLabels.2", with order list ["0","2"], gives order index 1; labelPositions
    * {1: 5} then gives "BuildTimeMergeModule.Mod.installLabels.05".
    */
   private void mergeInstallLabels(Properties properties, String mergeModuleName, Vector labelIndexes, Installer mergeInstaller, Hashtable labelPositions) {
      Properties renamed = new Properties();
      Vector oldKeys = new Vector();
      if (mergeModuleName != null) {
         Enumeration keys = properties.keys();
         this.installer.getInstallLabels();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            if (key.indexOf(".installLabels.") > -1) {
               PropertyKey propertyKey = new PropertyKey(key);
               if (mergeInstaller.getReferenceID().equals(propertyKey.getReferenceId()) && labelIndexes.contains(new Integer(propertyKey.getIndex()))) {
                  // The order list holds unpadded index strings, so the index is turned into text
                  // such as "2", not "02".
                  int orderIndex = mergeInstaller.getInstallLabelsOrder().indexOf("" + propertyKey.getIndex());
                  // labelPositions must hold an entry for each selected label's order index,
                  // because the value is cast and unboxed straight to an int.
                  int position = (Integer)labelPositions.get(new Integer(orderIndex));
                  String modulePrefix = "BuildTimeMergeModule" + "." + mergeModuleName;
                  String propertyPrefix = modulePrefix + "." + propertyKey.getPropertyName();
                  String indexText = "" + position;
                  // Padding is decided by the new position, so positions below 10 get two digits,
                  // matching the keys saved for the project.
                  if (position < 10) {
                     indexText = "0" + position;
                  }

                  String newKey = propertyPrefix + "." + indexText;
                  ++position;
                  renamed.setProperty(newKey, properties.getProperty(key));
                  oldKeys.add(key);
               }
            }
         }

         // New keys are collected in a separate set and applied after the scan, so the table is
         // not changed while its keys are being enumerated.
         Enumeration renamedKeys = renamed.keys();

         while(renamedKeys.hasMoreElements()) {
            String key = (String)renamedKeys.nextElement();
            properties.setProperty(key, renamed.getProperty(key));
         }

         for(int i = 0; i < oldKeys.size(); ++i) {
            properties.remove((String)oldKeys.get(i));
         }
      }
   }

   /**
    * Reads the merge side's configuration file, i.e. localesDir + "_" + configuration +
    * "/custom_<current locale>", then merges in this project's in-memory set after stale keys are
    * removed.
    */
   private Properties loadMergedLocale(String localesDir, Hashtable redirects, BuildConfiguration configuration) {
      MergeableProperties properties = this.loadMergeLocaleFile(new File(this.buildConfigLocaleFilePath(localesDir, this.currentLocale, configuration.getFormattedName())), redirects);
      this.loadLocaleFileIfNeeded();
      properties.merge(this.getLocaleProperties(true));
      return properties;
   }

   /**
    * A missing or unreadable file yields an empty set. Redirection and MergeServices translation
    * are applied in either case.
    */
   private MergeableProperties loadMergeLocaleFile(File file, Hashtable redirects) {
      MergeableProperties properties;

      try {
         properties = file.exists() ? loadProperties(file) : new MergeableProperties();
      } catch (IOException e) {
         FlexeraLog.debugOut("Unable to load merge module's locale file: " + file);
         properties = new MergeableProperties();
      }

      this.applyKeyRedirection(redirects, properties);
      MergeServices.translateProperties(properties);
      return properties;
   }

   /**
    * The stream is closed even when load throws, and the IOException goes to the caller.
    */
   public static MergeableProperties loadProperties(File file) throws IOException {
      MergeableProperties properties = new MergeableProperties();
      FileInputStream stream = new FileInputStream(file);
      try {
         properties.load(stream);
      } finally {
         stream.close();
      }
      return properties;
   }

   /**
    * The key map is built in full before any value is moved, so the enumeration never sees a
    * changed table. A mapped key whose value is absent is skipped.
    */
   private void applyKeyRedirection(Hashtable redirects, MergeableProperties properties) {
      Hashtable keyMap = this.buildRedirectMap(redirects, properties);
      Enumeration keys = keyMap.keys();

      while(keys.hasMoreElements()) {
         String oldKey = (String)keys.nextElement();
         String value = (String)properties.remove(oldKey);
         if (value != null) {
            properties.setProperty((String)keyMap.get(oldKey), value);
         }
      }

   }

   /**
    * Uses the first build configuration, so the project must have at least one.
    */
   public void updatePropertiesForRedirection(Hashtable redirects) {
      this.updatePropertiesForRedirection(redirects, (BuildConfiguration)this.installer.getBuildConfigurations().get(0));
   }

   /**
    * Moves values from keys whose reference ID is redirected to keys with the new ID. This happens
    * in the in-memory set and, at design time, in every "custom_" file of the configuration's
    * locales directory, or of the base directory when the configuration is null. The map comes
    * from the in-memory keys only, so keys found only in a locale file are renamed just by the
    * InstallSet/InstallBundle pass. Nothing changes when the map is empty.
    */
   public void updatePropertiesForRedirection(Hashtable redirects, BuildConfiguration configuration) {
      System.err.println("Merged locals dir path: " + ZGPathManager.getInstance().getSubstitutedFilePath("wow"));
      System.err.println("ExternalPropertySaver.updatePropertiesForRedirection()...");
      redirects.keys();
      this.loadLocaleFileIfNeeded();
      Hashtable keyMap = this.buildRedirectMap(redirects, this.localeProperties);
      Vector localeFiles = null;
      if (Beans.isDesignTime()) {
         File localesDir;
         if (configuration != null) {
            localesDir = new File(this.getLocalesDirectory() + "_" + configuration.getFormattedName());
         } else {
            localesDir = new File(this.getLocalesDirectory());
         }

         if (localesDir.exists()) {
            String[] fileNames = localesDir.list();

            for(int i = 0; i < fileNames.length; ++i) {
               // A file named exactly "custom_" is excluded; "custom_de" qualifies.
               if (fileNames[i].startsWith("custom_") && fileNames[i].length() != "custom_".length()) {
                  if (localeFiles == null) {
                     localeFiles = new Vector();
                  }

                  localeFiles.addElement(new File(localesDir, fileNames[i]));
               }
            }
         }
      }

      if (!keyMap.isEmpty()) {
         Locale[] locales = null;
         MergeableProperties[] localePropertySets = null;
         if (localeFiles != null) {
            int size = localeFiles.size();
            localePropertySets = new MergeableProperties[size];
            locales = new Locale[size];

            for(int i = 0; i < size; ++i) {
               try {
                  File localeFile = (File)localeFiles.elementAt(i);
                  FileInputStream stream = new FileInputStream(localeFile);
                  localePropertySets[i] = new MergeableProperties();
                  try {
                     localePropertySets[i].load(stream);
                  } finally {
                     stream.close();
                  }
                  System.err.println("EPL: localeFile = " + localeFile);
                  System.err.println("EPL: localeFile.getName() = " + localeFile.getName());
                  System.err.println("EPL: localeFile.getName().substring(7) = " + localeFile.getName().substring(7));
                  System.err.println("EPL: BUNDLE_PREFIX.length() = " + "custom_".length());
                  System.err.println("EPL: localeFile.getName().substring(BUNDLE_PREFIX.length()+1) = " + localeFile.getName().substring("custom_".length() + 1));
                  // The locale is parsed from the suffix, e.g. "custom_en_US" gives language "en"
                  // and country "US", as in parseLocale.
                  locales[i] = localeFromBundleName(localeFile.getName());
               } catch (Exception e) {
                  // A failed file is set to null so that both loops below skip it. Its locale
                  // entry stays null.
                  localePropertySets[i] = null;
                  e.printStackTrace();
               }
            }
         }

         Enumeration oldKeys = keyMap.keys();

         while(oldKeys.hasMoreElements()) {
            String oldKey = (String)oldKeys.nextElement();
            String newKey = (String)keyMap.get(oldKey);
            // Each old key is moved only if it holds a value. The same test is applied on its own
            // to each locale file's set.
            String value = this.localeProperties.getProperty(oldKey, (String)null);
            if (value != null) {
               this.localeProperties.remove(oldKey);
               this.localeProperties.put(newKey, value);
            }

            if (localePropertySets != null) {
               for(int i = 0; i < localePropertySets.length; ++i) {
                  if (localePropertySets[i] == null) {
                     continue;
                  }

                  String localeValue = localePropertySets[i].getProperty(oldKey, (String)null);
                  if (localeValue != null) {
                     localePropertySets[i].remove(oldKey);
                     localePropertySets[i].put(newKey, localeValue);
                  }
               }
            }
         }

         // InstallSet and InstallBundle keys carry an extra segment, so they are matched by token
         // position instead of through the key map.
         this.redirectInstallSetKeys(this.localeProperties, redirects);
         if (localePropertySets != null) {
            for(int i = 0; i < localePropertySets.length; ++i) {
               if (localePropertySets[i] == null) {
                  continue;
               }

               this.redirectInstallSetKeys(localePropertySets[i], redirects);
               // Each rewritten file takes the in-memory set as its defaults, and true requests
               // default values for the input language.
               this.writeLocaleFile(locales[i], localePropertySets[i], this.localeProperties, true, configuration);
            }

            // This sits inside the locale-file branch, so the mapping file is rewritten, and the
            // base directory's "external_id_info" deleted, only when some locale files were found.
            this.writeExternalIDInfoToFile(configuration);
            new File(this.getLocalesDirectory(), "external_id_info").delete();
         }
      }

   }

   /**
    * A key is remapped only when its ID has a redirect and the target object exists with the same
    * unqualified class name as the key's first segment. For example, "Installer.AAA.productName"
    * with redirect AAA to BBB, where BBB is an Installer, becomes "Installer.BBB.productName".
    */
   private Hashtable buildRedirectMap(Hashtable redirects, Properties properties) {
      Hashtable keyMap = new Hashtable();
      Enumeration keys = properties.keys();

      while(keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         PropertyKey propertyKey = new PropertyKey(key);
         String referenceId = propertyKey.getReferenceId();
         if (referenceId != null) {
            String newReferenceId = (String)redirects.get(referenceId);
            if (newReferenceId != null) {
               System.err.println("ExternalPropertySaver.updatePropertiesForRedirection: (" + referenceId + ", " + newReferenceId + ")");
            }

            // Only a redirect whose target class matches is applied. A redirect to an object of
            // another type leaves the key as it is.
            if (newReferenceId != null && nameManager != null && nameManager.getObjectByID(newReferenceId) != null && ZGUtil.getUnqualifiedClassName(nameManager.getObjectByID(newReferenceId)).equals(propertyKey.getClassName())) {
               StringBuffer newKey = new StringBuffer(propertyKey.getClassName());
               newKey.append(".");
               newKey.append(newReferenceId);
               newKey.append(".");
               newKey.append(propertyKey.getPropertyName());
               // Indices below 10 are padded to two digits, so "…installLabels.01" keeps its
               // padded form; padded and unpadded forms are different keys.
               if (propertyKey.getIndex() != -1) {
                  newKey.append(".");
                  newKey.append(propertyKey.getIndex() < 10 ? "0" : "");
                  newKey.append(propertyKey.getIndex());
               }

               keyMap.put(key, newKey.toString());
            }
         }
      }

      return keyMap;
   }

   /**
    * Handles four-part keys such as "InstallSet.typical.AAA.name". With redirect AAA to BBB, the
    * key becomes "InstallSet.BBB.name": the second segment is not carried into the new key. Keys
    * with any other token count are left unchanged.
    */
   private void redirectInstallSetKeys(Properties properties, Hashtable redirects) {
      Enumeration keys = properties.keys();

      while(keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         if (!key.startsWith("InstallSet.custom.") && !key.startsWith("InstallSet.typical.") && !key.startsWith("InstallSet.minimal.") && !key.startsWith("InstallBundle.application.") && !key.startsWith("InstallBundle.help.")) {
            continue;
         }

         StringTokenizer tokenizer = new StringTokenizer(key, ".");
         if (tokenizer.countTokens() == 4) {
            String className = tokenizer.nextToken();
            tokenizer.nextToken();
            String referenceId = tokenizer.nextToken();
            String propertyName = tokenizer.nextToken();
            String newReferenceId = (String)redirects.get(referenceId);
            if (newReferenceId != null) {
               StringBuffer newKey = new StringBuffer(className);
               newKey.append(".");
               newKey.append(newReferenceId);
               newKey.append(".");
               newKey.append(propertyName);
               String value = properties.getProperty(key, "");
               properties.remove(key);
               properties.put(newKey.toString(), value);
            }
         }
      }
   }

   /**
    * A null value is ignored and is not recorded in savedKeys, so an older key for that property
    * can later count as unreferenced.
    */
   private void putLocaleValue(String key, String value, Dictionary savedKeys) {
      this.loadLocaleFileIfNeeded();
      if (value != null) {
         this.localeProperties.put(key, value);
         this.dirty = true;
         savedKeys.put(key, value);
      }

   }

   /**
    * Used before indexed list items are stored, so that leftover higher indices from an earlier,
    * longer list are removed.
    */
   private void removeKeysWithPrefix(String prefix) {
      this.loadLocaleFileIfNeeded();
      Enumeration keys = this.localeProperties.keys();

      while(keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         if (key.startsWith(prefix)) {
            this.localeProperties.remove(key);
         }
      }

   }

   /**
    * Loads the first configuration's file for the current locale only once, while localeProperties
    * is null. A missing file leaves an empty set and prints a note. dirty is reset because the
    * fresh set matches the disk. Outside design time it only reports, and localeProperties is left
    * as it was.
    */
   private void loadLocaleFileIfNeeded() {
      if (!Beans.isDesignTime()) {
         System.err.println("Please report the following to IA Engineering:");
         System.err.println("   This method should never be called at install-time (see ExternalPropertyLoader)");
         Thread.dumpStack();
      } else if (this.localeProperties == null) {
         this.localeProperties = new MergeableProperties();

         try {
            InputStream stream = new FileInputStream(new File(this.getDefaultLocaleFilePath()));
            this.localeProperties.load(stream);
            stream.close();
         } catch (Exception e) {
            System.err.println("ExternalPropertySaver.loadPropertiesIfNeeded(): locale file...");
            System.err.println("    ..." + this.getDefaultLocaleFilePath() + " does not exist and will be created.");
         }

         this.dirty = false;
      }

   }

   /**
    * Writes the in-memory set, with a header naming the current locale, to the "custom_xx" file in
    * the base locales directory, not to a per-configuration file. dirty is cleared only after the
    * store and close succeed.
    */
   public void flushProperties() {
      if (!Beans.isDesignTime()) {
         System.err.println("Please report the following to IA Engineering:");
         System.err.println("   This method should never be called at install-time (see ExternalPropertyLoader)");
         Thread.dumpStack();
      } else if (this.dirty && this.localeProperties != null) {
         try {
            File file = new File(this.getTempLocaleFilePath());
            FileOutputStream stream = new FileOutputStream(file);
            this.localeProperties.store(stream, "External strings for " + this.currentLocale);
            stream.close();
            FlexeraFile.setFileTypeAndCreator(file, "TEXT", "ttxt");
            this.dirty = false;
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * Keeps names containing "custom_" anywhere, but parses the locale from the characters after
    * the prefix length, so such names are expected to start with the prefix. Duplicates are
    * dropped by Locale equality and the first occurrence sets the order. A null array gives null.
    */
   private static Locale[] localesFromFileNames(String[] fileNames) {
      if (fileNames == null) {
         return null;
      } else {
         Vector found = new Vector();

         for(int i = 0; i < fileNames.length; ++i) {
            if (fileNames[i].indexOf("custom_") != -1) {
               Locale locale = localeFromBundleName(fileNames[i]);
               if (!found.contains(locale)) {
                  found.addElement(locale);
               }
            }
         }

         Locale[] locales = new Locale[found.size()];
         found.copyInto(locales);
         return locales;
      }
   }

   /**
    * Drops the seven-character prefix before parsing, e.g. "custom_en_US" gives "en_US".
    */
   private static Locale localeFromBundleName(String bundleName) {
      return parseLocale(bundleName.substring("custom_".length()));
   }

   // Parses names like "en", "en_US" or "en_US_xx" by fixed positions.
   private static Locale parseLocale(String name) {
      // Parsing examples: "en" gives (en, "", ""); "en_US" gives (en, US, ""); "en_U" gives
      // language en only; a one-character name gives all empty parts. Separator characters are not
      // checked.
      String language = "";
      String country = "";
      String variant = "";
      if (name.length() >= 2) {
         language = name.substring(0, 2);
         if (name.length() >= 5) {
            country = name.substring(3, 5);
            if (name.length() >= 8) {
               variant = name.substring(6, 8);
            }
         }
      }

      return new Locale(language, country, variant);
   }

   /**
    * The default file belongs to the first build configuration, at index 0.
    */
   private String getDefaultLocaleFilePath() {
      return this.getLocaleFilePath((BuildConfiguration)this.installer.getBuildConfigurations().get(0));
   }

   private String getLocaleFilePath(BuildConfiguration configuration) {
      return this.getConfigLocaleFilePath(this.currentLocale, configuration.getFormattedName());
   }

   /**
    * Builds <locales dir>/custom_xx, the file that flushProperties writes.
    */
   private String getTempLocaleFilePath() {
      StringBuffer path = new StringBuffer(this.getLocalesDirectory());
      path.append(fileSeparator);
      path.append("custom_");
      path.append("xx");
      return path.toString();
   }

   /**
    * Path without a configuration suffix: <locales dir>/custom_<locale>.
    */
   private String getLocaleFilePathForLocale(Locale locale) {
      return this.buildLocaleFilePath(this.getLocalesDirectory(), locale);
   }

   private String getConfigLocaleFilePath(Locale locale, String configurationName) {
      return this.buildConfigLocaleFilePath(this.getLocalesDirectory(), locale, configurationName);
   }

   private String buildLocaleFilePath(String directory, Locale locale) {
      StringBuffer path = new StringBuffer(directory);
      path.append(fileSeparator);
      path.append("custom_");
      path.append(locale);
      return path.toString();
   }

   /**
    * The configuration name is trimmed and its spaces are turned into underscores. For example,
    * "/p/Projlocales" with " My Build" and en gives "/p/Projlocales_My_Build/custom_en".
    */
   private String buildConfigLocaleFilePath(String directory, Locale locale, String configurationName) {
      StringBuffer path = new StringBuffer(directory);
      path.append("_");
      path.append(configurationName.trim().replace(' ', '_'));
      path.append(fileSeparator);
      path.append("custom_");
      path.append(locale);
      return path.toString();
   }

   /**
    * Resolves the project file's name inside the designer's project directory, strips the ".iap"
    * extension and appends "locales". For example, "/p/MyProj.iap" gives "/p/MyProjlocales". The
    * project file must be set and its name must contain ".iap".
    */
   public String getLocalesDirectory() {
      File projectFile = this.installer.getProjectFile();
      String absolutePath = new FlexeraFile(DesignerContext.getProjectDirectory(), projectFile.getName()).getAbsolutePath();
      return absolutePath.substring(0, absolutePath.lastIndexOf(".iap")) + "locales";
   }

   /**
    * Lists the configuration's own locale files that exist, found in the locales directory with
    * "_" and the formatted name added.
    */
   public Vector getBuildDynamicFilenames(BuildConfiguration configuration) {
      return this.getLocaleFilesForConfiguration(this.getLocalesDirectory() + "_" + configuration.getFormattedName(), configuration);
   }

   public Vector getBuildStaticFilenames(BuildConfiguration configuration) {
      // The string returned by findDirectory is joined to "i18nresources" with no separator added.
      return this.getLocaleFilesForConfiguration(ZGUtil.findDirectory("i18nresources") + "i18nresources", configuration);
   }

   /**
    * The configuration's locales and the project's input language, whose file an installer reads
    * when it runs in none of the others (ExternalPropertyLoader.createZipName).
    */
   private Vector getLocalesToBuild(BuildConfiguration configuration) {
      // Copied, so that adding the input language does not change the configuration's own list.
      Vector locales = new Vector(configuration.getRelatedProjectSettings().getLocalesToBuild());
      if (!locales.contains(this.installer.getInputLanguage())) {
         locales.addElement(this.installer.getInputLanguage());
      }
      return locales;
   }

   /**
    * Returns absolute paths only for files that exist, in the order of the locale list.
    */
   private Vector getLocaleFilesForConfiguration(String directory, BuildConfiguration configuration) {
      Vector localesToBuild = this.getLocalesToBuild(configuration);
      Vector paths = new Vector();
      Enumeration locales = localesToBuild.elements();

      while(locales.hasMoreElements()) {
         String locale = (String)locales.nextElement();
         File file = new File(directory, "custom_" + locale);
         if (file.exists()) {
            paths.addElement(file.getAbsolutePath());
         }
      }

      return paths;
   }

   /**
    * Keeps only the locales that appear in the supported list, in their original order.
    */
   private static Locale[] filterSupportedLocales(Locale[] locales) {
      Vector supported = SupportedLocales.getSupportedLocales();
      Vector filtered = new Vector();

      for(int i = 0; i < locales.length; ++i) {
         if (supported.contains(locales[i])) {
            filtered.addElement(locales[i]);
         }
      }

      Locale[] result = new Locale[filtered.size()];
      filtered.copyInto(result);
      return result;
   }

   /**
    * Built once and cached in the static field. The first call lists the i18nresources directory,
    * where a missing directory counts as empty, keeps supported locales that have "custom_" files,
    * and sorts them. Outside design time it returns null.
    */
   public static Vector localesAvailableForBuilding() {
      if (!Beans.isDesignTime()) {
         System.err.println("Please report the following to IA Engineering:");
         System.err.println("   This method should never be called at install-time (see ExternalPropertyLoader)");
         Thread.dumpStack();
         return null;
      } else {
         if (localesAvailable == null) {
            String[] fileNames = (new File(ZGUtil.findDirectory("i18nresources"), "i18nresources")).list();
            if (fileNames == null) {
               fileNames = new String[0];
            }

            Locale[] locales = filterSupportedLocales(localesFromFileNames(fileNames));
            localesAvailable = new Vector(locales.length);

            for(int i = 0; i < locales.length; ++i) {
               localesAvailable.addElement(locales[i]);
            }

            sortAvailableLocales();
         }

         return localesAvailable;
      }
   }

   /**
    * Without the localization feature license every locale is refused. Otherwise the locale
    * string, e.g. "fr_CA", must be in the configuration's list.
    */
   public boolean wantToBuildLocale(BuildConfiguration configuration, String locale) {
      if (!FeatureLicense.isFeatureEnabled(FeatureLicense.LOCALIZATION)) {
         return false;
      } else {
         return configuration.getRelatedProjectSettings().getLocalesToBuild().contains(locale);
      }
   }

   /**
    * Sorts by display name in the default locale. When the default language is Hebrew ("iw") or
    * Arabic ("ar"), it sorts by the English names instead. The cache is then replaced by a new
    * vector in sorted order.
    */
   private static void sortAvailableLocales() {
      Locale[] locales = new Locale[localesAvailable.size()];
      localesAvailable.copyInto(locales);
      final String language = Locale.getDefault().getLanguage();
      ZGUtil.xsort(locales, 0, locales.length - 1, new SortKeyProvider() {
         @Override
         public String getSortKey(Object locale) {
            // Right-to-left UI languages sort by the English display names
            return !language.equals("iw") && !language.equals("ar") ? ((Locale)locale).getDisplayName() : ((Locale)locale).getDisplayName(Locale.ENGLISH);
         }
      });
      localesAvailable = null;
      localesAvailable = new Vector(locales.length);

      for(int i = 0; i < locales.length; ++i) {
         localesAvailable.addElement(locales[i]);
      }

   }

   /**
    * For each available locale, plus the input language, that the configuration builds: every
    * default key starts with an empty value, resource-bundle text fills what it can, and the
    * existing file's values win over both after renamed IDs are applied. The result is then
    * written. Returns early when no in-memory set was ever loaded.
    */
   public void unifyBuildDynamicFiles(BuildConfiguration configuration) {
      if (!Beans.isDesignTime()) {
         System.err.println("Please report the following to IA Engineering:");
         System.err.println("   This method should never be called at install-time (see ExternalPropertyLoader)");
         Thread.dumpStack();
      } else {
         Properties defaultProperties = this.getLocaleProperties(true);
         if (defaultProperties == null) {
            return;
         }

         Properties emptyProperties = this.copyKeysWithEmptyValues(defaultProperties);
         Vector locales = localesAvailableForBuilding();
         // When run through the project automation API with no bundle locales found, it falls back
         // to the default locale list.
         if (ZGUtil.isRunningProjAutoAPI() && (locales == null || locales.size() == 0)) {
            locales = LocaleList.getDefaultLocales();
         }

         Vector localesToBuild = this.getLocalesToBuild(configuration);
         // The input language's file is written even where no bundle of it ships.
         locales = new Vector(locales);
         if (!locales.contains(new Locale(this.installer.getInputLanguage()))) {
            locales.addElement(new Locale(this.installer.getInputLanguage()));
         }
         Enumeration localeEnumeration = locales.elements();
         destinationNameMap.clear();
         launcherLocaleNameMap.clear();

         while(localeEnumeration.hasMoreElements()) {
            Locale locale = (Locale)localeEnumeration.nextElement();
            // Compares the locale's string form, e.g. Locale("fr","CA") gives "fr_CA", with the
            // configured strings.
            if (!localesToBuild.contains(locale.toString())) {
               continue;
            }

            Properties localizedDefaults = this.loadLocalizedProperties(emptyProperties, locale);
            Properties localeFileProperties = this.loadLocaleFile(locale, configuration);
            // The change hash maps old IDs to new ones. It is applied before merging, so
            // translations follow objects whose IDs changed.
            this.renameKeysWithHashes(localeFileProperties, NameManager.getInstance().getChangeHash());
            this.writeLocaleFile(locale, this.mergeLocaleProperties(localeFileProperties, localizedDefaults), defaultProperties, true, configuration);
         }

         // Cleared only after every locale has been processed. Flushing inside the loop would
         // leave later locales with their old IDs.
         NameManager.getInstance().flushChangeHash();
      }

   }

   /**
    * Every key that contains an old ID anywhere as a substring has its second segment replaced by
    * the new ID. Keys that cannot be split are left unchanged.
    */
   private void renameKeysWithHashes(Properties properties, Hashtable changes) {
      Enumeration oldIds = changes.keys();

      while(oldIds.hasMoreElements()) {
         String oldId = (String)oldIds.nextElement();
         Enumeration keys = this.findKeysContaining(properties, oldId).elements();

         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            String newKey = this.renameKey(key, (String)changes.get(oldId));
            if (newKey != null) {
               // Remove before put so the value survives when newId equals the old ID.
               Object value = properties.remove(key);
               properties.put(newKey, value);
            }
         }
      }

   }

   // Replaces the part between the first and second dot with the given ID.
   private String renameKey(String key, String newId) {
      // For example, "Installer.AAA.productName" with "BBB" gives "Installer.BBB.productName". A
      // key starting with a dot, or with fewer than two dots, gives null.
      int firstDot = key.indexOf(".");
      int secondDot = key.indexOf(".", firstDot + 1);
      if (firstDot > 0 && secondDot > 0) {
         return key.substring(0, firstDot) + "." + newId + key.substring(secondDot, key.length());
      }

      return null;
   }

   /**
    * Substring match anywhere in the key, not only in the ID segment.
    */
   private Vector findKeysContaining(Properties properties, String text) {
      Vector found = new Vector();
      Enumeration keys = properties.keys();

      while(keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         if (key.toString().indexOf(text) != -1) {
            found.addElement(key);
         }
      }

      return found;
   }

   /**
    * Returns the live in-memory set, not a copy; with removeStale the set itself is pruned first.
    */
   private Properties getLocaleProperties(boolean removeStale) {
      if (removeStale) {
         this.removeStaleProperties(this.localeProperties);
      }

      return this.localeProperties;
   }

   /**
    * propertyNames also walks any defaults chain, so inherited keys get empty values too.
    */
   private Properties copyKeysWithEmptyValues(Properties properties) {
      Properties copy = new Properties();
      Enumeration names = properties.propertyNames();

      while(names.hasMoreElements()) {
         copy.put((String)names.nextElement(), "");
      }

      return copy;
   }

   /**
    * The result uses the given set as its defaults, so keys without a bundle value resolve to that
    * set's empty value. Each reference-ID key is looked up under Class[.variant].property[.NN].
    * For example, "Installer.AAA.installLabels.02" looks up "Installer.installLabels.02", and an
    * object with a preferred variant adds that variant between class and property.
    */
   private Properties loadLocalizedProperties(Properties properties, Locale locale) {
      Enumeration names = properties.propertyNames();
      Properties localized = new Properties(properties);

      while(names.hasMoreElements()) {
         String key = (String)names.nextElement();
         PropertyKey propertyKey = new PropertyKey(key);
         String referenceId = propertyKey.getReferenceId();
         String variant = null;
         if (referenceId != null) {
            Object object = nameManager.getObjectByID(referenceId);
            if (object instanceof LocalizationVariantProvider) {
               variant = ((LocalizationVariantProvider)object).getPreferredLocalizationVariant();
            }

            StringBuffer resourceKey;
            if (variant != null) {
               resourceKey = new StringBuffer(propertyKey.getClassName());
               resourceKey.append(".");
               resourceKey.append(variant);
               resourceKey.append(".");
               resourceKey.append(propertyKey.getPropertyName());
            } else {
               resourceKey = new StringBuffer(propertyKey.getClassName());
               resourceKey.append(".");
               resourceKey.append(propertyKey.getPropertyName());
            }

            int index = propertyKey.getIndex();
            if (index != -1) {
               resourceKey.append(".");
               resourceKey.append(index < 10 ? "0" : "");
               resourceKey.append(index);
            }

            String value = IAResourceBundle.getValue(resourceKey.toString(), locale, false);
            if (value == null) {
               continue;
            }

            localized.put(key, value);
         }
      }

      return localized;
   }

   /**
    * A missing or unreadable file gives an empty set.
    */
   private Properties loadLocaleFile(Locale locale, BuildConfiguration configuration) {
      MergeableProperties properties = new MergeableProperties();

      try {
         FileInputStream stream = new FileInputStream(new File(this.getConfigLocaleFilePath(locale, configuration.getFormattedName())));
         properties.load(stream);
         stream.close();
      } catch (IOException e) {
      }

      return properties;
   }

   /**
    * For each default key the file's value is used when present, even if it is empty, and the
    * default otherwise. File keys missing from the defaults are dropped, except "_ia." keys longer
    * than the prefix itself, which are carried over.
    */
   private Properties mergeLocaleProperties(Properties localeFileProperties, Properties defaults) {
      MergeableProperties merged = new MergeableProperties();
      Enumeration names = defaults.propertyNames();

      while(names.hasMoreElements()) {
         String key = (String)names.nextElement();
         String value = localeFileProperties.getProperty(key);
         if (value == null) {
            value = defaults.getProperty(key);
         }

         merged.put(key, value);
      }

      names = localeFileProperties.propertyNames();

      while(names.hasMoreElements()) {
         String key = (String)names.nextElement();
         if (key.startsWith("_ia.") && key.length() > 4 && merged.getProperty(key, (String)null) == null) {
            String value = localeFileProperties.getProperty(key);
            if (value == null) {
               value = "";
            }

            merged.put(key, value);
         }
      }

      return merged;
   }

   /**
    * Writes one locale file in sorted key order to the configuration's path, or the base path when
    * configuration is null, creating directories and the file as needed. Each key gets a comment
    * with its default, and then a value chosen by the rules below. A writer that cannot be opened
    * skips this locale.
    */
   private void writeLocaleFile(Locale locale, Properties properties, Properties defaultProperties, boolean useDefaultLocaleValues, BuildConfiguration configuration) {
      Enumeration keys = sortedEnumeration(properties.propertyNames());
      File file;
      if (configuration != null) {
         String formattedName = configuration.getFormattedName();
         file = new File(this.getConfigLocaleFilePath(locale, formattedName));
      } else {
         file = new File(this.getLocaleFilePathForLocale(locale));
      }

      if (!file.exists()) {
         file.getParentFile().mkdirs();

         try {
            file.createNewFile();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      VariableFacade.getInstance();
      LocaleFileWriter writer;

      try {
         int sortMode;
         if (this.installer.getSortLocaleKeys()) {
            // The sort setting selects writer mode 0, otherwise mode 1.
            sortMode = 0;
         } else {
            sortMode = 1;
         }

         writer = LocaleFileWriter.open(sortMode, file);
         // The writer receives the keys dropped by the last save.
         writer.setRemovedKeys(this.unreferencedKeys);
      } catch (IOException e) {
         System.err.println("ExternalPropertySaver: can't open locale " + locale + " file for writing.");
         System.err.println("Locale skipped.");
         e.printStackTrace();
         return;
      }

      writer.println("# InstallAnywhere Localization File");
      writer.println("#");
      writer.print("# External strings for locale: ");
      writer.print(locale.getDisplayName());
      writer.print(" (");
      writer.print(locale);
      writer.println(")");
      writer.print("# See the '");
      writer.print("ProjectLocalizationInfo.txt");
      writer.println("' file in this same directory for information ");
      writer.println("#     regarding mappings between the properties shown below and your InstallAnywhere");
      writer.println("#     project.");
      writer.println("#");
      writer.println("# External/Locale property names can take one of three forms:");
      writer.println("#     <ActionName>.<ReferenceID>.<ActionProperty>          (e.g., Installer.858175031081.productName)");
      writer.println("#     <ActionName>.<ReferenceID>.<ActionProperty>.<Index>  (e.g., Installer.858175031081.installLabels.01)");
      writer.println("#         - where the <ActionProperty> is a Vector and the <Index> represents the place within the");
      writer.println("#           Vector where the value of the property should be inserted");
      writer.println("#     _ia.<SomeProperty>                                   (e.g., _ia.MyCustomCodePanelProperty)");
      writer.println("#         - where <SomeProperty> is used as an identifier for a localized value by custom code");
      writer.println("#");
      writer.println("# External/Locale property values should be plain text strings.  Special or i18n characters");
      writer.println("#     that cannot be represented by ASCII characters should be written using escaped unicode.");
      writer.println("#     - see the utility 'native2ascii' distributed with your JDK");
      writer.println("#");
      writer.print("# Product Name: ");
      writer.println(this.installer.getInstallerInfoData().getProductName());
      writer.print("# Project File: ");
      writer.println(this.installer.getProjectFile());
      writer.print("# Generated:    ");
      writer.println(new Date());
      writer.println();
      writer.println();
      ExternalResourceStringResolver resolver = new ExternalResourceStringResolver();

      while(keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         String defaultValue = defaultProperties.getProperty(key);
         boolean resolvable = false;
         // A key is resolvable when the string resolver finds a match in its default value,
         // searching from offset 0.
         if (defaultValue != null) {
            resolvable = resolver.find(defaultValue, 0) != null;
         }

         if (this.installer.getRemoveUnreferencedLocaleKeys() && this.isSplashScreenKey(key)) {
            resolvable = false;
         }

         if (this.isPromptKey(key)) {
            resolvable = false;
         }

         // With unreferenced-key removal on, resolvable keys are left out of the file entirely.
         // Splash-screen and prompt keys were forced non-resolvable above, so they are kept.
         if (this.installer.getRemoveUnreferencedLocaleKeys() && resolvable) {
            continue;
         }

         String value = properties.getProperty(key);
         String comment;
         // The comment shows the default as key=value after build-time variable substitution. Keys
         // without a default get a custom-code note or a not-defined note.
         if (defaultValue == null) {
            if (key.startsWith("_ia.")) {
               comment = "# Custom Code Resource: " + key.substring(4);
            } else {
               comment = "# This property is not defined in the default locale's property file";
            }
         } else {
            defaultValue = VariableFacade.getInstance().substituteForBuildTimeVariables(defaultValue, false);
            comment = "# " + key + "=" + defaultValue;
         }

         // A value wrapped in @ on both ends is blanked; this affects only the fallback and the
         // input-language branch.
         if (value.startsWith("@") && value.endsWith("@")) {
            value = "";
         }

         String localizedValue;
         // Precedence order: a default made only of build variables, then an explicit override,
         // then bundle text through the reference key, where an empty result counts as missing,
         // then the stored value.
         if (this.isBuildVariableValue(defaultValue)) {
            localizedValue = defaultValue;
         } else {
            localizedValue = this.getResourceValueOverrideValue(key);
         }

         if (localizedValue == null) {
            String resourceKey = this.getResourceKeyReference(key);
            if (resourceKey != null) {
               localizedValue = IAResourceBundle.getValue(resourceKey, locale);
               if (localizedValue != null && localizedValue.equals("")) {
                  localizedValue = null;
               }
            }
         }

         if (localizedValue == null) {
            localizedValue = value;
         }

         String encodedComment = ZGUtil.encodeExternalProperty(comment, '\\');
         // With default values requested, the input language keeps the stored value for
         // resolvable, non-splash keys and writes the default value for all other keys.
         if (useDefaultLocaleValues && this.installer.getInputLanguage().equals(locale.toString())) {
            if (resolvable && !this.isSplashScreenKey(key)) {
               writer.writeProperty(encodedComment, key, ZGUtil.encodeExternalProperty(value, '\\'));
               this.updateDestinationMap(key, locale.toString(), value);
               this.updateLauncherNameMap(key, locale.toString(), value, defaultValue);
            } else {
               writer.writeProperty(encodedComment, key, ZGUtil.encodeExternalProperty(defaultValue, '\\'));
               this.updateDestinationMap(key, locale.toString(), defaultValue);
               this.updateLauncherNameMap(key, locale.toString(), defaultValue, defaultValue);
            }
         } else {
            // In merge mode, a value that begins with the access path is normalized and turned
            // back into its original path before it is written.
            if (ZGPathManager.getInstance().isMergeModeActive() && ZGPathManager.getInstance().startsWithAccessPath(localizedValue)) {
               localizedValue = ZGPathManager.getInstance().restorePath(FileUtil.normalizeFileName(localizedValue));
            }

            writer.writeProperty(encodedComment, key, ZGUtil.encodeExternalProperty(localizedValue, '\\'));
            this.updateDestinationMap(key, locale.toString(), localizedValue);
            this.updateLauncherNameMap(key, locale.toString(), localizedValue, defaultValue);
         }
      }

      writer.close();
      FlexeraFile.setFileTypeAndCreator(file, "TEXT", "ttxt");
   }

   /**
    * Later writes for the same locale replace earlier ones, and empty values are ignored.
    */
   public void updateDestinationMap(String key, String locale, String value) {
      if (key.contains("destinationName") && key.contains("InstallUninstaller") && !value.isEmpty()) {
         destinationNameMap.put(locale, value);
      }

   }

   public void updateLauncherNameMap(String key, String locale, String value, String defaultValue) {
      if (key.contains("destinationName") && key.contains("MakeExecutable") && !value.isEmpty()) {
         String mapKey = locale + "_" + defaultValue;
         launcherLocaleNameMap.put(mapKey, value);
      }

   }

   /**
    * Matches on the text after the last dot; a key with no dot is compared as a whole.
    */
   private boolean isSplashScreenKey(String key) {
      String propertyName = key.substring(key.lastIndexOf(".") + 1);
      return Arrays.asList(this.splashScreenKeys).contains(propertyName);
   }

   /**
    * Drains the enumeration into a String array, sorts it with xsort and returns an enumeration
    * over the sorted copy. Every element must be a String.
    */
   private static Enumeration sortedEnumeration(Enumeration enumeration) {
      Vector items = new Vector();

      while(enumeration.hasMoreElements()) {
         items.addElement(enumeration.nextElement());
      }

      int size = items.size();
      String[] sorted = new String[size];

      while(size-- > 0) {
         sorted[size] = (String)items.elementAt(size);
      }

      ZGUtil.xsort(sorted, 0, sorted.length - 1);
      int i = 0;
      items.removeAllElements();

      while(i < sorted.length) {
         items.addElement(sorted[i++]);
      }

      return items.elements();
   }

   /**
    * Overwrites ProjectLocalizationInfo.txt in the configuration's locales directory, or the base
    * directory when configuration is null. It holds a fixed header, the four action lists, the
    * object tree from the installer and a legend. An open failure skips the file.
    */
   public void writeExternalIDInfoToFile(BuildConfiguration configuration) {
      String directory;
      if (configuration != null) {
         directory = this.getLocalesDirectory() + "_" + configuration.getFormattedName();
      } else {
         directory = this.getLocalesDirectory();
      }

      File file = new File(directory, "ProjectLocalizationInfo.txt");
      if (!file.exists()) {
         file.getParentFile().mkdirs();

         try {
            file.createNewFile();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      PrintStream stream;
      try {
         stream = new PrintStream(new FileOutputStream(file));
      } catch (IOException e) {
         System.err.println("ExternalPropertySaver cannot open 'ProjectLocalizationInfo.txt' file for writing.");
         System.err.println("File will not be written.");
         e.printStackTrace();
         return;
      }

      stream.println("# InstallAnywhere Localization Information and Mapping File");
      stream.println("#");
      stream.println("# This file provides information for the mappings of localization properties");
      stream.println("#     to the action for which the localization is provided.  This file is meant");
      stream.println("#     to be used in conjunction with the custom_xx files found in the same");
      stream.println("#     directory.");
      stream.println("#");
      stream.println("# Notes on the conventions used in this file:");
      stream.println("#     '+--'  denotes a data object that belongs to another given object (it");
      stream.println("#            defines some portion of the properties of its owner object).  This");
      stream.println("#            data object possesses one or more properties that are localizable");
      stream.println("#     '|--'  denotes a parent-child relationship between two objects (typically,");
      stream.println("#            this relationship is represented visually as a hierarchy or nesting");
      stream.println("#            in the Install task of InstallAnywhere's Advanced Designer)");
      stream.println("#     'NoEP' denotes an object that exists in the tree, but does not possess any");
      stream.println("#            externalizable/localizable properties");
      stream.println("#");
      stream.println("#     The relationships described above can be used to help identify the correct");
      stream.println("#     property to configure an object when working with the custom_xx files.");
      stream.println("#");
      stream.print("# Product Name: ");
      stream.println(this.installer.getInstallerInfoData().getProductName());
      stream.print("# Project File: ");
      stream.println(this.installer.getProjectFile());
      stream.print("# Generated:    ");
      stream.println(new Date());
      stream.println();
      stream.println();
      stream.println("---- PRE-INSTALL ACTIONS ----");
      this.writeActionList(this.installer.getPreInstallActions(), stream);
      stream.println();
      stream.println();
      stream.println("---- POST-INSTALL ACTIONS ----");
      this.writeActionList(this.installer.getPostInstallActions(), stream);
      stream.println();
      stream.println();
      stream.println("---- PRE-UNINSTALL ACTIONS ----");
      this.writeActionList(this.installer.getPreUninstallActions(), stream);
      stream.println();
      stream.println();
      stream.println("---- POST-UNINSTALL ACTIONS ----");
      this.writeActionList(this.installer.getPostUninstallActions(), stream);
      stream.println();
      stream.println();
      stream.println("---- EXTERNAL ID TREE ----");
      // The tree section skips leaves without properties; the action lists include them.
      this.writeObjectTree(this.installer, stream, "", false, true);
      stream.println();
      stream.println();
      stream.println("---- LEGEND ----");
      this.writeLegend(stream);
      stream.close();
      FlexeraFile.setFileTypeAndCreator(file, "TEXT", "ttxt");
   }

   /**
    * Hierarchical actions are written as subtrees; other actions are written as a single entry.
    */
   private void writeActionList(Vector actions, PrintStream stream) {
      Enumeration elements = actions.elements();

      while(elements.hasMoreElements()) {
         Object action = elements.nextElement();
         if (action instanceof HierarchicalScriptObject) {
            this.writeObjectTree((HierarchicalScriptObject)action, stream, "", false, false);
         } else {
            this.writeObjectProperties((ScriptObject)action, stream, "", false);
         }
      }
   }

   /**
    * Writes an object and recurses only when it or a descendant has externalized properties.
    * Children are indented by the parent's indent, with its last character blanked when the parent
    * is the last child, plus "   |". For example, "   |" for a last child becomes "       |" for
    * its children.
    */
   private void writeObjectTree(HierarchicalScriptObject object, PrintStream stream, String indent, boolean isLast, boolean skipEmptyLeaves) {
      if (hasExternalizableChild(object, skipEmptyLeaves)) {
         Enumeration children;
         if (object instanceof Installer) {
            // The installer's children are fetched through the overload that takes true.
            children = ((Installer)object).getVisualChildren(true);
         } else {
            children = object.getVisualChildren();
         }

         this.writeObjectProperties(object, stream, indent, false);
         if (children != null) {
            StringBuffer childIndent = new StringBuffer(indent);
            if (isLast) {
               this.replaceLastCharWithSpace(childIndent);
            }

            childIndent.append("   ");
            childIndent.append("|");
            String childPrefix = childIndent.toString();

            while(children.hasMoreElements()) {
               HierarchicalScriptObject child = (HierarchicalScriptObject)children.nextElement();
               // The last child is known only after next() is called, by checking whether more
               // elements remain.
               boolean lastChild = !children.hasMoreElements();
               this.writeObjectTree(child, stream, childPrefix, lastChild, skipEmptyLeaves);
            }

         }
      }
   }

   /**
    * Prints "<indent>-- Class.ID". For each property whose value is a script object, or a
    * non-empty vector that starts with one, it then prints a nested "   +" entry. String
    * properties add no line. An object without externalized properties is marked " (NoEP)".
    */
   private void writeObjectProperties(ScriptObject object, PrintStream stream, String indent, boolean isLast) {
      stream.print(indent);
      stream.print("-- ");
      stream.print(ZGUtil.getUnqualifiedClassName(object));
      stream.print(".");
      stream.print(object.getReferenceID());
      String[] propertyNames = object.getExternalizedProperties();
      if (propertyNames != null) {
         stream.println();
         StringBuffer childIndent = new StringBuffer(indent);
         if (isLast) {
            this.replaceLastCharWithSpace(childIndent);
         }

         childIndent.append("   ");
         childIndent.append("+");
         String childPrefix = childIndent.toString();

         for(int i = 0; i < propertyNames.length; ++i) {
            String getterName = "get" + Character.toUpperCase(propertyNames[i].charAt(0)) + propertyNames[i].substring(1);
            Object value;

            try {
               value = object.getClass().getMethod(getterName).invoke(object);
            } catch (Exception e) {
               System.err.println("ExternalPropertySaver.printExternalizableScriptObjectInfo: " + ZGUtil.getUnqualifiedClassName(object) + "." + getterName + "() not found");
               e.printStackTrace();
               continue;
            }

            if (value instanceof String) {
               continue;
            }

            if (value instanceof Vector || value instanceof ScriptObject) {
               if (value instanceof Vector) {
                  Vector items = (Vector)value;
                  if (items.size() <= 0) {
                     continue;
                  }

                  // Only the vector's first element is described, as a sample of its type.
                  Object first = items.elementAt(0);
                  if (first instanceof ScriptObject) {
                     this.writeObjectProperties((ScriptObject)first, stream, childPrefix, true);
                  }
               } else {
                  this.writeObjectProperties((ScriptObject)value, stream, childPrefix, true);
               }
            }
         }

      } else {
         stream.println(" (NoEP)");
      }
   }

   /**
    * Blanks the last character, e.g. "   |" becomes "    ", so that no connector is drawn below a
    * last child.
    */
   private void replaceLastCharWithSpace(StringBuffer buffer) {
      int length = buffer.length();
      if (length > 0) {
         buffer.replace(length - 1, length, " ");
      }

   }

   /**
    * True when the object or any descendant has externalized properties. A leaf with a null
    * children enumeration counts as true unless skipEmptyLeaves is set. Children are cast to
    * InstallPiece.
    */
   private static boolean hasExternalizableChild(HierarchicalScriptObject object, boolean skipEmptyLeaves) {
      if (object == null) {
         return false;
      } else if (object.getExternalizedProperties() != null) {
         return true;
      } else {
         Enumeration children = object.getVisualChildren();
         if (children == null) {
            return !skipEmptyLeaves;
         } else {
            while(children.hasMoreElements()) {
               if (hasExternalizableChild((InstallPiece)children.nextElement(), skipEmptyLeaves)) {
                  return true;
               }
            }

            return false;
         }
      }
   }

   /**
    * Creates each registered class through its no-argument constructor, skipping Installer and any
    * class that cannot be created. For each class with externalized properties, it writes the
    * unqualified name padded to 40 columns, then "==>" and the class info. Lines are sorted; names
    * of 40 or more characters get no padding.
    */
   private void writeLegend(PrintStream stream) {
      Vector lines = new Vector();
      Enumeration classes = ClassInfoManager.getClassInfoTable().keys();

      while(classes.hasMoreElements()) {
         Class pieceClass = (Class)classes.nextElement();

         InstallPiece piece;
         try {
            if (pieceClass.equals(Installer.class)) {
               continue;
            }

            piece = (InstallPiece)pieceClass.newInstance();
         } catch (Exception e) {
            continue;
         }

         if (piece.getExternalizedProperties() != null) {
            StringBuffer line = new StringBuffer(ZGUtil.getUnqualifiedClassName(pieceClass));
            int padding = 40 - line.length();

            for(int i = 0; i < padding; ++i) {
               line.append(" ");
            }

            line.append("==>      ");
            line.append(ClassInfoManager.getClassInfo(pieceClass));
            lines.addElement(line.toString());
         }
      }

      Enumeration sorted = sortedEnumeration(lines.elements());

      while(sorted.hasMoreElements()) {
         stream.println((String)sorted.nextElement());
      }

   }

   public void addResourceKeyReference(String key, String resourceKey) {
      // Hashtable rejects null keys and values, so a null argument throws NullPointerException.
      this.resourceKeyReferences.put(key, resourceKey);
   }

   public void addResourceValueOverride(String key, String value) {
      this.resourceValueOverrides.put(key, value);
   }

   public void removeResourceValueOverride(String key) {
      // Removing an absent key does nothing; the same holds for the reference removal below.
      if (this.resourceValueOverrides.containsKey(key)) {
         this.resourceValueOverrides.remove(key);
      }

   }

   public String getResourceValueOverrideValue(String key) {
      return this.getHashValue(this.resourceValueOverrides, key);
   }

   public void removeResourceKeyReference(String key) {
      if (this.resourceKeyReferences.containsKey(key)) {
         this.resourceKeyReferences.remove(key);
      }

   }

   public String getResourceKeyReference(String key) {
      return this.getHashValue(this.resourceKeyReferences, key);
   }

   /**
    * Returns null for an absent key. Because Hashtable holds no null values, the containsKey test
    * gives the same result as get alone.
    */
   public String getHashValue(Hashtable table, String key) {
      return table.containsKey(key) ? (String)table.get(key) : null;
   }

   /**
    * Clears both the bundle-key references and the value overrides together.
    */
   public void clearResourceKeyRedirection() {
      this.resourceKeyReferences.clear();
      this.resourceValueOverrides.clear();
   }

   private boolean isPromptKey(String key) {
      String propertyName = key.substring(key.lastIndexOf(".") + 1);
      return Arrays.asList(this.promptKeys).contains(propertyName);
   }

   // True only if every whitespace-separated token is a $VAR$, $L{...} or @VAR@ reference.
   private boolean isBuildVariableValue(String value) {
      // Examples: "$NAME$ @VER@" gives true, "Install $NAME$" gives false, and null, empty or
      // all-whitespace text gives false because no token sets the result.
      boolean result = false;
      if (value != null) {
         StringTokenizer tokenizer = new StringTokenizer(value);

         while(tokenizer.hasMoreElements()) {
            String token = tokenizer.nextElement().toString();
            if ((!token.startsWith("$") || !token.endsWith("$")) && (!token.startsWith("$L{") || !token.endsWith("}")) && (!token.startsWith("@") || !token.endsWith("@"))) {
               return false;
            }

            result = true;
         }
      }

      return result;
   }

   // Splits keys of the form <ClassName>.<ReferenceID>.<Property>[.<Index>]
   private class PropertyKey {
      public String className;
      public String referenceId;
      public String propertyName;
      /**
       * -1 when there is no fourth segment or it could not be parsed.
       */
      public int index;

      public PropertyKey(String key) {
         this(key, false);
      }

      /**
       * Examples: "Installer.AAA.productName" gives index -1; "Installer.AAA.installLabels.03"
       * gives index 3; "_ia.Foo" has two tokens, so every field stays null. StringTokenizer merges
       * repeated dots, so "a..b.c" counts as three tokens.
       */
      public PropertyKey(String key, boolean keepInstallSetKeys) {
         this.className = null;
         this.referenceId = null;
         this.propertyName = null;
         this.index = -1;

         try {
            StringTokenizer tokenizer = new StringTokenizer(key, ".");
            int count = tokenizer.countTokens();
            if (count == 3 || count == 4) {
               this.className = tokenizer.nextToken();
               this.referenceId = tokenizer.nextToken();
               this.propertyName = tokenizer.nextToken();
               if (count == 4) {
                  this.index = Integer.parseInt(tokenizer.nextToken());
               }
            }

         } catch (Exception e) {
            // Only parsing the fourth token can throw. In keeping mode, InstallSet and
            // InstallBundle keys keep their first three parts. For example,
            // "InstallSet.custom.AAA.name" keeps className InstallSet, referenceId "custom" and
            // propertyName "AAA".
            if (!keepInstallSetKeys || keepInstallSetKeys && !this.className.equals("InstallSet") && !this.className.equals("InstallBundle")) {
               this.className = null;
               this.referenceId = null;
               this.propertyName = null;
            }

            this.index = -1;
         }
      }

      public String getClassName() {
         return this.className;
      }

      public String getReferenceId() {
         return this.referenceId;
      }

      public String getPropertyName() {
         return this.propertyName;
      }

      public int getIndex() {
         return this.index;
      }
   }
}
