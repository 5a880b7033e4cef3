/*
 * Wraps a user-supplied CustomCodeRule class shipped in a code archive. At run time checkSelf
 * loads the named class once by reflection, caches the instance, hands the shared static proxy to
 * CustomCodeRule and returns evaluateRule(); any load or runtime error yields false. At build time
 * zipCustomCodeSelf copies the archive into the installer zip and then adds the declared
 * dependencies through DependenciesUtil. Signed jars are added whole, while other archives are
 * added entry by entry without directories or manifests; in merge mode the entry names are also
 * written to a .ccm manifest. The resource path is stored in access-path form, and the class name
 * goes through variable substitution on every read.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.CustomCodeRuleProxy;
import com.zerog.ia.installer.ResourceDependent;
import com.zerog.ia.installer.ResourceUser;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.util.ZGPathManager;

import java.io.BufferedWriter;
import java.util.Enumeration;
import java.util.Locale;

import unnamed.RuleProxyResources;
import unnamed.RuleProxyServices;
import unnamed.InstallerBuildInfo;
import unnamed.BuildLog;
import unnamed.FeatureLicense;
import unnamed.DependenciesUtil;
import unnamed.BuildFile;
import unnamed.FileArchiveEntry;
import unnamed.StreamArchiveEntry;

public final class CustomRule
  extends Rule
  implements ResourceUser, ResourceDependent
{
  /**
   * Returned by getGenericDisplayString.
   */
  public static final java.lang.String GENERIC_RULE_DISP_STRING = "ECR";
  /**
   * This is the path as produced by createPathBasedOnAccessPath. Archive lookups substitute this
   * raw form, while getResourcePath returns it restored.
   */
  private java.lang.String rawResourcePath;
  private java.lang.String resourceName;
  private java.util.Vector dependencies;
  /**
   * Becomes true once zipping finds the archive to be a signed jar; it is listed in
   * getSerializableProperties.
   */
  private boolean archivesSigned = false;
  /**
   * Transient, so it is not serialized. getClientRule fills it lazily, and later changes to
   * clientClassFullName do not replace an instance already loaded.
   */
  private transient CustomCodeRule clientRule;
  /**
   * Stored raw; getClientClassFullName applies variable substitution on each read.
   */
  private java.lang.String clientClassFullName;
  public static int counter = 0;
  
  public static long FEATURE_SET = FeatureLicense.customCodeFeature;
  /**
   * This is static, so each new CustomRule replaces the proxy for all instances, and checkSelf
   * passes on whichever proxy was created last.
   */
  public static CustomCodeRuleProxy ruleProxy = null;

  public static final java.lang.String DESCRIPTION = com.zerog.util.IAResourceBundle.getValue("Designer.Rule.CustomRule.visualName");
  public static final java.lang.String TAG = DESCRIPTION + ": ";
  public static final java.lang.String NONE_YET = com.zerog.util.IAResourceBundle.getValue("Designer.Action.CustomCode.noCustomCodeClassSpecified");
  
  static {
    // Runs once at class load and registers the class under DESCRIPTION.
    com.zerog.ia.installer.util.ClassInfoManager.registerClass(CustomRule.class, DESCRIPTION, null);
  }

  public CustomRule()
  {
    // The shared static proxy is rebuilt on every construction.
    ruleProxy = new CustomCodeRuleProxy(new RuleProxyServices(), new RuleProxyResources());
  }
  
  public static boolean isCompatibleWith(com.zerog.ia.installer.InstallPiece _installPiece)
  {
    return true;
  }
  
  @Override
  public java.lang.String getVisualNameSelf()
  {
    // Signed-jar verification is skipped at design time and runs before the name is read.
    if (!java.beans.Beans.isDesignTime()) {
      com.zerog.util.ZGUtil.verifyForSignedJars(this);
    }
    
    java.lang.String myClassFullName = getClientClassFullName();
    
    // A null, empty or whitespace-only name is shown as NONE_YET. For example, "  " gives TAG +
    // NONE_YET.
    if ((myClassFullName == null) || (myClassFullName.trim().equals(""))) {
      myClassFullName = NONE_YET;
    }
    return TAG + myClassFullName;
  }
  
  @Override
  public void zipCustomCodeSelf(com.zerog.util.zip.ZipCreator z)
  {
    // In merge mode, addManifestEntry also adds the archive entries, through
    // addArchiveEntriesLogged. Otherwise the entries are added without a manifest.
    if (ZGPathManager.getInstance().isMergeModeActive()) {
      addManifestEntry(z);
    }
    else {
      addArchiveEntries(z);
    }
    if (getDependencies() != null) {
      // In both modes the static mergeServices flag is raised only for the duration of the
      // dependency call.
      if (ZGPathManager.getInstance().isMergeModeActive()) {
        DependenciesUtil.mergeServices = true;
        DependenciesUtil.addInstallerRuleDependencies(z, this, getDependencies());
        DependenciesUtil.mergeServices = false;
      }
      else {
        DependenciesUtil.mergeServices = true;
        DependenciesUtil.addRuleDependencies(z, this, getDependencies());
        DependenciesUtil.mergeServices = false;
      }
    }
  }
  
  @Override
  public boolean checkSelf(java.util.Hashtable variableValues)
  {
    boolean result = true;

    // At design time no evaluation happens and the rule passes. At run time, when
    // shouldThisEvaluateRulesBeforeHand is set, it also passes without running the client class.
    if (!java.beans.Beans.isDesignTime())
      if (com.zerog.util.ZGUtil.shouldThisEvaluateRulesBeforeHand) {
        return true;
      }
      else {
        // The result starts false, so any failure below makes the rule fail rather than throw.
        result = false;
        try {
          com.zerog.util.ZGUtil.verifyForSignedJars(this);
          
          // The proxy must be set before evaluateRule so that the client code can use it.
          CustomCodeRule.setCustomCodeRuleProxy(ruleProxy);
          
          result = getClientRule().evaluateRule();
        } catch (ClassNotFoundException eClassNotFound) {
          java.lang.System.err.println(DESCRIPTION);
          java.lang.System.err.println(eClassNotFound + " class " + getClientClassFullName() + " unavailable.");
        }
        catch (RuntimeException e) {
          java.lang.System.err.println(DESCRIPTION);
          java.lang.System.err.println("    class " + getClientClassFullName() + ".install() runtime exception:");
          e.printStackTrace();
        }
        catch (Throwable wha) {
          java.lang.System.err.println(DESCRIPTION);
          java.lang.System.err.println("    class " + getClientClassFullName() + ".install() Unexpected Fatal Error:");
          wha.printStackTrace();
        }
      }
    return result;
  }

  /**
   * Every failure is reported as ClassNotFoundException, so callers need only one catch. This
   * covers an empty name, a missing class, an abstract class or interface, a non-public
   * constructor, a wrong type or any other error.
   */
  private static CustomCodeRule loadClientRule(java.lang.String clientClassFullName) throws ClassNotFoundException
  {
    java.lang.Object o = null;
    try {
      if ((clientClassFullName == null) || (clientClassFullName.equals(""))) {
        java.lang.System.err.println(DESCRIPTION + ": ");
        java.lang.System.err.println("    no client class was specified, or we haven't been initialized yet.");
        
        // The Throwable handler below catches this, logs a second message and throws a new
        // ClassNotFoundException that carries the name.
        throw new ClassNotFoundException();
      }

      Class clientClass = Class.forName(clientClassFullName);
      // newInstance needs a public no-argument constructor; that constructor runs before the type
      // check below.
      o = clientClass.newInstance();
    }
    catch (NoClassDefFoundError e) {
      // A missing dependency of the class is mapped without a log line.
      throw new ClassNotFoundException(clientClassFullName);
    }
    catch (InstantiationException e1) {
      java.lang.System.err.println(DESCRIPTION + ": ");
      java.lang.System.err.println("    " + clientClassFullName + " is an interface or an abstract class.");
      
      throw new ClassNotFoundException(clientClassFullName);
    } catch (IllegalAccessException e2) {
      java.lang.System.err.println(DESCRIPTION + ": ");
      java.lang.System.err.println("    " + clientClassFullName + " or its default constructor is not public");
      
      throw new ClassNotFoundException(clientClassFullName);
    } catch (Throwable u) {
      java.lang.System.err.println(DESCRIPTION + ": ");
      java.lang.System.err.println("    " + clientClassFullName + " was unable to be loaded: " + u);
      
      throw new ClassNotFoundException(clientClassFullName);
    }
    
    // Loading succeeded, but an object of the wrong type is still reported as class-not-found.
    if (!(o instanceof CustomCodeRule)) {
      java.lang.System.err.println(DESCRIPTION + ": ");
      java.lang.System.err.println("    " + clientClassFullName + " does not implement com.zerog.ia.pub.CustomCodeRule");
      
      throw new ClassNotFoundException(clientClassFullName);
    }
    
    return (CustomCodeRule)o;
  }

  private CustomCodeRule getClientRule()
    throws ClassNotFoundException
  {
    // The class is loaded on the first call only. A failed load leaves the field null, so the next
    // call tries again.
    if (clientRule == null) {
      clientRule = loadClientRule(getClientClassFullName());
    }
    return clientRule;
  }
  
  // Writes a .ccm manifest listing the archive's entries and adds it to the zip.
  public void addManifestEntry(com.zerog.util.zip.ZipCreator z)
  {
    // Without a resource name, nothing is written and no archive entries are added either.
    if (getResourceName() == null) {
      return;
    }
    // The manifest lives in the build temp directory, named after the resource; for example,
    // "rules.jar" gives "rules.jar.ccm".
    BuildFile manifestFile = new BuildFile(((InstallerBuildInfo)InstallerBuildInfo.forInstaller(installer)).getBuildTempDirectory().getAbsolutePath(), getResourceName() + ".ccm");
    BufferedWriter fbw = null;
    try {
      fbw = new BufferedWriter(new java.io.FileWriter(manifestFile));
      // Each entry is added to z, and its name is written to the manifest. The writer is closed
      // before the manifest file is zipped, so the file is complete.
      addArchiveEntriesLogged(z, fbw);
      fbw.flush();
      fbw.close();
      // The path inside the zip is built from the restored resource path, not from the raw one.
      java.lang.String target = getResourcePath() + java.io.File.separator + getResourceName() + ".ccm";
      z.addFile(new FileArchiveEntry(target, 8, -1L, manifestFile));
    }
    catch (java.io.IOException e) {
      // On an I/O error the manifest is not added; the error is recorded in the build log against
      // the substituted path.
      java.lang.String details = "CustomAction: There was an I/O error creating the manifest for Installer.zip";
      e.printStackTrace();
      java.lang.String myPath = getResourcePath();
      myPath = pathManager.getSubstitutedFilePath(myPath);
      java.lang.String fileToBeZipped = getResourceName();
      BuildLog.getInstance().addInstallResourceError(getVisualNameSelf(), fileToBeZipped, myPath, details);
    } finally {
      // This close covers the failure path; on success the writer was already closed above.
      try {
        if (fbw != null)
          fbw.close();
      } catch (java.io.IOException ee) {}
    }
  }
  
  /**
   * This always returns true, so the early return in addArchiveEntriesLogged is never taken for
   * this class.
   */
  public boolean isArchiveRequired()
  {
    return true;
  }
  
  // Adds the archive's entries to the zip, writing each entry name to bw when given.
  public void addArchiveEntriesLogged(com.zerog.util.zip.ZipCreator z, BufferedWriter bw)
  {
    try {
      if (!isArchiveRequired()) {
        return;
      }
      // A null restored path is logged as "No code archive was selected!" and nothing is added.
      if (getResourcePath() == null) {
        BuildLog.getInstance().addOtherError(getVisualNameSelf() + ": No code archive was selected!", false);
        return;
      }

      // The archive is found by the variable-substituted raw path plus the resource name.
      java.io.File archive = new java.io.File(pathManager.getSubstitutedFilePath(getRawResourcePath()), getResourceName());

      // A signed jar is copied whole, with bw passed so its names can be logged, and
      // archivesSigned is set. An unsigned archive is unpacked entry by entry.
      if (com.zerog.util.ZGUtil.isThisJarSigned(archive.getAbsolutePath())) {
        com.zerog.ia.designer.build.ZipToUtility.addSignedDependantJar(z, archive, archive.getName(), bw);
        setArchivesSigned(true);
      } else {
        java.util.zip.ZipFile zf = new java.util.zip.ZipFile(archive);
        Enumeration ze = zf.entries();
        java.io.InputStream is = null;
        java.io.InputStream is2 = null;
        while (ze.hasMoreElements()) {
          java.util.zip.ZipEntry element = (java.util.zip.ZipEntry)ze.nextElement();
          // Directories and any name ending in MANIFEST.MF, in any case, are skipped; for example,
          // "META-INF/manifest.mf" is left out.
          if ((!element.isDirectory()) && 
            (!element.getName().toUpperCase(Locale.ENGLISH).endsWith("MANIFEST.MF"))) {
            if (bw != null) {
              bw.write(element.getName());
              bw.newLine();
            }
            is = zf.getInputStream(element);
            
            StreamArchiveEntry entry = new StreamArchiveEntry(element.getName(), 8, -1L, is);
            // The first stream is closed as soon as the entry is built, so a fresh stream supplies
            // the bytes to z.
            is.close();
            
            is2 = zf.getInputStream(element);
            
            z.addInputStream(is2, entry.getEntry());
            is2.close();
          }
        }
        zf.close();
      }
    } catch (java.io.IOException ioe) {
      // I/O errors go to the build log. The null-path case repeats the earlier message, and other
      // errors log the substituted path and the resource name.
      java.lang.String fileToBeZipped = null;
      java.lang.String myPath;
      if (getResourcePath() == null) {
        java.lang.String details = "No code archive was selected!";
        BuildLog.getInstance().addOtherError(getVisualNameSelf() + ": No code archive was selected!", false);
      }
      else
      {
        java.lang.String details = "There was an I/O error storing the classes.";
        ioe.printStackTrace();
        myPath = getResourcePath();
        myPath = pathManager.getSubstitutedFilePath(myPath);
        fileToBeZipped = getResourceName();
        
        BuildLog.getInstance().addInstallResourceError(getVisualNameSelf(), fileToBeZipped, myPath, details);
      }
    }
  }

  /**
   * The same copy as addArchiveEntriesLogged, but with no name log and no isArchiveRequired check;
   * it is used when merge mode is off.
   */
  private void addArchiveEntries(com.zerog.util.zip.ZipCreator z)
  {
    try {
      if (getResourcePath() == null) {
        BuildLog.getInstance().addOtherError(getVisualNameSelf() + ": No code archive was selected!", false);
        return;
      }

      java.io.File archive = new java.io.File(pathManager.getSubstitutedFilePath(getRawResourcePath()), getResourceName());

      if (com.zerog.util.ZGUtil.isThisJarSigned(archive.getAbsolutePath())) {
        com.zerog.ia.designer.build.ZipToUtility.addSignedDependantJar(z, archive, archive.getName(), null);
        setArchivesSigned(true);
      } else {
        java.util.zip.ZipFile zf = new java.util.zip.ZipFile(archive);
        Enumeration ze = zf.entries();
        java.io.InputStream is = null;
        java.io.InputStream is2 = null;
        while (ze.hasMoreElements()) {
          java.util.zip.ZipEntry element = (java.util.zip.ZipEntry)ze.nextElement();
          // The same filter as the logged variant: no directories and no manifests.
          if ((!element.isDirectory()) && 
            (!element.getName().toUpperCase(Locale.ENGLISH).endsWith("MANIFEST.MF"))) {
            is = zf.getInputStream(element);
            
            StreamArchiveEntry entry = new StreamArchiveEntry(element.getName(), 8, -1L, is);
            is.close();
            
            is2 = zf.getInputStream(element);
            
            z.addInputStream(is2, entry.getEntry());
            is2.close();
          }
        }
        zf.close();
      }
    } catch (java.io.IOException ioe) {
      java.lang.String fileToBeZipped = null;
      java.lang.String myPath;
      if (getResourcePath() == null) {
        java.lang.String details = "No code archive was selected!";
        BuildLog.getInstance().addOtherError(getVisualNameSelf() + ": No code archive was selected!", false);
      }
      else
      {
        java.lang.String details = "There was an I/O error storing the classes.";
        ioe.printStackTrace();
        
        fileToBeZipped = getResourceName();
        myPath = getResourcePath();
        myPath = pathManager.getSubstitutedFilePath(myPath);
        BuildLog.getInstance().addInstallResourceError(getVisualNameSelf(), fileToBeZipped, myPath, details);
      }
    }
  }
  
  public static boolean canBeDisplayed()
  {
    // Display and install permission both depend on the same custom-code licence flag.
    return FeatureLicense.isEnabled(FEATURE_SET);
  }
  
  @Override
  public boolean hasInstallPermissions() {
    return FeatureLicense.isEnabled(FEATURE_SET);
  }

  /**
   * Only the extension is checked, ignoring case, and null gives false. For example, "Rules.JAR"
   * passes and "rules.war" fails; the file itself is never opened.
   */
  public boolean verifyCodeArchive(java.lang.String pathToJar)
  {
    boolean rtn = false;
    
    if (pathToJar != null) {
      java.lang.String lc = pathToJar.toLowerCase();
      
      if ((lc.endsWith(".jar")) || 
        (lc.endsWith(".zip"))) {
        rtn = true;
      }
    }
    return rtn;
  }
  
  @Override
  public java.lang.String getResourcePath()
  {
    // The stored path is returned through restorePath. The archive lookups use getRawResourcePath
    // with substitution instead.
    return pathManager.restorePath(rawResourcePath);
  }
  
  public java.lang.String getRawResourcePath() {
    return rawResourcePath;
  }
  
  @Override
  public java.lang.String getResourceName()
  {
    return resourceName;
  }
  
  @Override
  public void setResourceName(java.lang.String name) {
    resourceName = name;
  }
  
  /**
   * These property names are the ones listed for serialization; the transient clientRule is not
   * among them.
   */
  public static java.lang.String[] getSerializableProperties() {
    return new java.lang.String[] { "clientClassFullName", "resourcePath", "resourceName", "dependencies", "ruleId", "archivesSigned", "expressionID" };
  }

  @Override
  public void setResourcePath(java.lang.String filename)
  {
    // The path is stored in the form createPathBasedOnAccessPath returns, not as given.
    rawResourcePath = ZGPathManager.getInstance().createPathBasedOnAccessPath(filename);
  }
  
  public java.lang.String getClientClassFullName() {
    // Variables in the name are resolved at the time of each read, but a cached clientRule is not
    // reloaded when the result changes.
    return variableManager.substitute(clientClassFullName);
  }
  
  public void setClientClassFullName(java.lang.String cn) {
    clientClassFullName = cn;
  }
  
  @Override
  public java.util.Vector getDependencies() {
    return dependencies;
  }
  
  public void setDependencies(java.util.Vector dependencies) {
    this.dependencies = dependencies;
  }
  
  @Override
  public java.lang.String getGenericDisplayString() {
    return GENERIC_RULE_DISP_STRING;
  }
  
  public boolean isArchivesSigned() {
    return archivesSigned;
  }
  
  public void setArchivesSigned(boolean archivesSigned) {
    this.archivesSigned = archivesSigned;
  }
}
