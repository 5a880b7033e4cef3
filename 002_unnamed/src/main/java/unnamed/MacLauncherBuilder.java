/*
 * Packs the Mac OS X app bundles of a project's GUI launchers into one zip, named after the
 * request, in the output directory. buildLaunchers walks the installer's MakeExecutable children
 * and finds each launcher's keys in the shared launcher locale map. It turns each key into a
 * bundle name with resolveLocaleValue and writes the bundle entries with writeAppBundle or
 * writeInstallerAppBundle. Name resolution looks up $var$ references in variable actions that are
 * gathered into variableActions on the first lookup and reused while that list is non-empty. On
 * Mac OS X the finished zip is then unpacked, each bundle is signed and verified or passed to the
 * authenticator, createLauncherZip zips them again, and the unpacked bundles are deleted.
 */
package unnamed;

import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.designer.util.ExternalPropertySaver;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.actions.ActionGroup;
import com.zerog.ia.installer.actions.EditMultipleVariables;
import com.zerog.ia.installer.actions.EditVariableTable;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.ia.installer.util.BuildTimeVariableManager;
import com.zerog.ia.installer.util.EditMultipleVariablePropertyData;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang3.StringUtils;

public class MacLauncherBuilder
{
    /**
     * Directory that receives the launcher zip; codeSignLaunchers also unpacks the bundles here,
     * because the zip's parent is this directory.
     */
    private BuildFile outputDir;
    /**
     * Directory of unpacked installer files; manifests, IAClasses.zip, linking.zip, the launcher
     * stub, PkgInfo and liblmgr11.dylib are read from paths under it, and its grandparent holds
     * build/extras/all.
     */
    private BuildFile installerDir;
    private BuildServices project;
    private String zipBaseName = null;
    private boolean debugMode;
    public static BuildFile laxJarFile;

    /** Where the merge module's shared launchers (mmLaunchers.zip) are built; set with laxJarFile. */
    public static BuildFile sharedDir;
    /**
     * Cache read by lookupVariableValue; collectProjectVariableActions replaces it with a fresh
     * list each time it runs.
     */
    public ArrayList variableActions = new ArrayList();
    /**
     * Accumulator shared by the recursive calls of collectVariableActions; only the top-level call
     * resets it.
     */
    public ArrayList nestedVariableActions = new ArrayList();

    /**
     * digest becomes the output directory, magic the installer files directory, requestName the
     * zip's base name and noCleanup the debug flag.
     */
    public MacLauncherBuilder(BuildFile digest, BuildFile magic, BuildServices controller, String requestName, boolean noCleanup)
    {
        this.outputDir = digest;
        this.installerDir = magic;
        this.project = controller;
        this.zipBaseName = requestName;
        this.debugMode = noCleanup;
    }

    /**
     * Flattens action groups depth first. For [EditVariableTable A, ActionGroup G containing
     * EditMultipleVariables B] the result is [A, B]: A is added, then the recursion into G adds B
     * to the same list.
     */
    private ArrayList collectVariableActions(Vector children, boolean userLib) {
        // Nested calls pass false, so they append to the list the top-level call started instead
        // of discarding what was already found.
        if (userLib) {
            nestedVariableActions = new ArrayList();
        }

        Enumeration en = children.elements();
        while (en.hasMoreElements()) {
            Object child = en.nextElement();

            if (child instanceof ActionGroup) {
                ActionGroup group = (ActionGroup) child;
                Vector temp = group.getAllVisualChildren();
                collectVariableActions(temp, false);
            }

            if (child instanceof EditVariableTable || child instanceof EditMultipleVariables) {
                nestedVariableActions.add(child);
            }

        }

        // Returns the shared field itself; the caller copies its elements with addAll.
        return nestedVariableActions;
    }

    /**
     * Collects the pre-install variable actions and the installer's variable
     * and launcher actions, which are used to resolve $var$ references.
     */
    private ArrayList collectProjectVariableActions() {

        // Starting from a new list keeps repeated calls from adding the same actions twice.
        variableActions = new ArrayList();
        Vector preactions = getProject().getInstaller().getPreInstallActions();
        // Pre-install actions come first, so lookupVariableValue meets them before the installer's
        // own children.
        variableActions.addAll(collectVariableActions(preactions, true));

        //Installer's variable and launcher actions
        Enumeration embedded = getProject().getInstaller().getChildrenOfType(InstallPiece.class);

        while (embedded.hasMoreElements()) {
            Object child = embedded.nextElement();
            // Unlike the pre-install scan, groups are not searched recursively here, and launchers
            // (MakeExecutable) are kept so that lookups can recognise variables that appear in a
            // destination name.
            if (child instanceof EditVariableTable || child instanceof EditMultipleVariables || child instanceof MakeExecutable) {
                variableActions.add(child);
            }
        }
        return variableActions;
    }
    
    /**
     * Resolves the launcher name stored under the given key of the launcher locale map:
     * build-time variables and $PRODUCT_NAME$ are substituted first, then the remaining
     * $var$ references are looked up in the project's variable actions.
     * Returns an empty string if the key is missing or its value is empty.
     */
    public String resolveLocaleValue(String propName) {
    	String productName = null;
    	productName = project.getInstaller().getProductName();
        BuildTimeVariableManager manager = BuildTimeVariableManager.getInstance();
        Map internalMap = ExternalPropertySaver.launcherLocaleNameMap;
        String value;
        // A missing key and an empty value both give "" without any substitution.
        if (internalMap.containsKey(propName)) {
            value = (String) internalMap.get(propName);
            if (value.isEmpty()) {
                return "";
            } else {
                // Build-time variables go first, then the product name; only the $var$ references
                // left after both steps reach the lookup loop.
                value = manager.substitute(value);
                if (value.contains("$PRODUCT_NAME$")) {
                    value = value.replace("$PRODUCT_NAME$", productName);
                }
            }
        } else {
            return "";
        }

        String ret = value;
    
        try {
            // The loop runs only while the string holds an even, non-zero number of '$'. Each pass
            // takes the first $name$ pair and replaces every occurrence of it. For "$APP$ Setup",
            // a lookup that returns "Foo" gives "Foo Setup", and one that finds nothing gives "
            // Setup". A variable known only from a launcher destination comes back as "?APP?";
            // this lowers the '$' count so the loop moves on, and it is recorded here. "Price $5"
            // has one '$', so it is returned unchanged.
            List unresolved = new ArrayList();
        	// Resolve the variables one after another
            while (ret.contains("$") && StringUtils.countMatches(ret, "$") % 2 == 0) {
                //Get the current invocation for variable
                String $var$ = "$"+StringUtils.substringBetween(ret, "$", "$")+"$";
                //Resolve the variable and replace with the value
                String resolved = lookupVariableValue($var$);
                // The lookup marks a name it could not resolve by giving back the name with its
                // '$' turned into '?', so equality with that form identifies it.
                if ($var$.replace("$", "?").equals(resolved)) {
                    unresolved.add(resolved);
                }
                ret = ret.replace($var$,resolved);
            }
            //Variables that were not resolved got their '$' replaced by '?'; put the '$' back.
            for (Object placeholder : unresolved)
                ret = StringUtils.replace(ret, (String) placeholder, ((String) placeholder).replace("?", "$"));
        } catch (Throwable th) {
        	// On any failure during resolution, the value after build-time and product-name
        	// substitution is returned with its $var$ references untouched.
        	ret=value;
        }
        return ret;
    }
    
    /**
     * Looks up the value of a variable in the project's variable actions.
     * A variable that only occurs in a launcher's destination name comes back
     * with its '$' replaced by '?'. Returns an empty string if nothing is found.
     * @param $var$ The variable ($ Included) to look up for Value
     */
    private String lookupVariableValue(String $var$) {
        
    	// The default "" means an unknown variable is removed from the name by the caller.
    	String value = "";
        // get the list of Multiple Variables actions
        if (variableActions.size() == 0) {
            // Collected lazily on the first lookup; if the project has no variable actions, the
            // list stays empty and is collected again on every call.
            variableActions = collectProjectVariableActions();
        }
        
        for (Object child : variableActions) {
            if (child instanceof EditVariableTable) {
                EditVariableTable varTable = (EditVariableTable) child;
                // Names are compared trimmed and with their '$' delimiters. The first matching
                // table returns its value at once.
                if (varTable.getName().trim().equals($var$)) {
                    String resolvedValue = null;
                    resolvedValue = (String) varTable.getValue();
                    value = resolvedValue;
                    return value;
                }
            } else if (child instanceof EditMultipleVariables) {
                EditMultipleVariables eves = (EditMultipleVariables) child;
                Vector propertyList = eves.getPropertyList();
                if (propertyList != null) {
                    Enumeration elements = propertyList.elements();
                    while (elements.hasMoreElements()) {
                        Object iem = elements.nextElement();
                        if (iem instanceof EditMultipleVariablePropertyData) {
                            EditMultipleVariablePropertyData data = (EditMultipleVariablePropertyData) iem;
                            // A match here sets value but ends only the scan of this action's
                            // properties. The outer loop continues, so a later match in another
                            // action overwrites it and a later EditVariableTable match returns
                            // instead.
                            if (data.getPropertyName().trim().equals($var$)) {
                                String resolvedValue = null;
                                resolvedValue = data.getPropertyValue();
                                value = resolvedValue;
                                break;
                            }
                        }
                    }
                }
            } else if (child instanceof MakeExecutable && !(child instanceof InstallUninstaller)) {
                MakeExecutable me = (MakeExecutable) child;
                String resolvedValue = null;
                resolvedValue = me.getDestinationName();
                // When a launcher's destination contains the variable, the search stops. A value
                // found earlier is returned; otherwise the '?'-marked name is returned, which
                // resolveLocaleValue later turns back into $name$.
                if (resolvedValue.contains($var$)) {
                    if(value.trim().length()==0) {
                        $var$.replace("$", "?");
                        value = $var$.replace("$", "?");
                    }
                    return value;
                }
            }
        }
        return value;
    }

    /**
     * Writes the app bundles of the GUI launchers into a zip in the output
     * directory and, on Mac OS X, signs or repackages them.
     */
    public void buildLaunchers()
    {
        // Holds resolved bundle names, not locale keys. It prevents duplicate bundles and later
        // tells codeSignLaunchers which "<name>.app" folders to process.
        List localesIncluded = new ArrayList();
        File makeExecIterator = null;
        Enumeration makeExecs = getProject().getInstaller().getChildrenOfType(MakeExecutable.class);
        ZipOutputStream zippy = null;
        
        // The zip is outputDir/<zipBaseName>.zip; codeSignLaunchers and createLauncherZip rebuild
        // the same path.
        BuildFile zippyZip = new BuildFile(outputDir.getAbsolutePath() +
            File.separator + zipBaseName + ".zip");

        try
        {
            FileOutputStream fos = new FileOutputStream(zippyZip);
            zippy = new ZipOutputStream(fos);

            while(makeExecs.hasMoreElements())
            {
                MakeExecutable me = (MakeExecutable)makeExecs.nextElement();

                if(me instanceof MakeExecutable &&
                    !(me instanceof InstallUninstaller))
                {
                    try
                    {
                        Map localeNames = ExternalPropertySaver.launcherLocaleNameMap;
                        String origName = me.getDestinationName();
                        // Locale keys of the map that belong to this launcher's destination name;
                        // each key can yield its own bundle.
                        Vector launchersVec = LauncherLocaleNames.findLocaleKeys(localeNames, origName);
                        
                        for (int j = 0; j < launchersVec.size(); j++)
                        {
                            String locale = launchersVec.get(j).toString();
                            String value = resolveLocaleValue(locale);
                            // Only GUI launchers whose map entry is non-null and non-empty produce
                            // a bundle.
                            if (localeNames.containsKey(locale) && null != localeNames.get(locale) &&
                                !((String)localeNames.get(locale)).isEmpty() && me.getGuiLauncher())
                            {
                                // Launchers whose main class and Mac OS X executable name both
                                // equal the literal checked here get the prebuilt-resource bundle,
                                // and this branch does not check localesIncluded. Every other
                                // launcher is written once per resolved name, so two keys that
                                // resolve to "My App" produce a single bundle.
                                if(me.getMainClass().equals("InstallAnywhere") &&
                                        me.getMacOSXExeName().equals("InstallAnywhere")) {
                                    writeInstallerAppBundle(locale, zippy, me,zippyZip);
                                } else if(!localesIncluded.contains(value)) {
                                    writeAppBundle(locale, zippy, me,zippyZip);
                                }
                                // Names from both branches are recorded, so they are all processed
                                // in the signing step.
                                if (!localesIncluded.contains(value)) {
                                    localesIncluded.add(value);
                                }
                            }
                        }
                    }
                    
                    catch(Exception e)
                    {
                    	// A failing launcher is logged and the remaining launchers are still
                    	// processed.
                    	BuildLog.logDebug("Error occured while creating launcher app");
                    }
                }
            }

            zippy.close();
        }
        
        catch(Exception e)
        {
        	BuildLog.logDebug("Error occured while creating launcher zip");
        }

        // Runs on Mac OS X hosts even if writing the zip failed; whatever codeSignLaunchers throws
        // is logged and not passed on.
        if(ZGUtil.MACOSX)
        {
            try
            {
                codeSignLaunchers(zippyZip, localesIncluded);
            }
            
            catch(Exception e)
            {
            	BuildLog.logDebug("Error occured while code signing launcher app");
            }
        }
    }

    public BuildServices getProject()
    {
        return project;
    }

    public void writeAppBundle(String locale, ZipOutputStream zippy,
        MakeExecutable me, BuildFile zNewFile)
    {
        File vmArchiveFile = null;
        String jreRoot = "";
        getProject().getInstaller().getInstallFrameConfigurator();
        new HashSet();
        // For a key that resolves to "My App", the entries go under "My App.app" + File.separator
        // + "Contents/", with Resources/, MacOS/ and Resources/Java/ below it.
        String value = resolveLocaleValue(locale);
        value+=".app";
        String contentsPrefix = value + File.separator + "Contents/";
        String resourcesPrefix = contentsPrefix + "Resources/";
        String macOsPrefix = contentsPrefix + "MacOS/";
        String javaParentPrefix = resourcesPrefix + "Java/";

        try
        {
            // PkgInfo is copied from getMacSelfExtractorsDir.
            MacBundleUtils.addFile(zippy, new BuildFile(getMacSelfExtractorsDir(), "PkgInfo"),
                jreRoot + contentsPrefix + "PkgInfo");
            zippy.flush();

            // The launcher's own icon is used only when the icon object, its path and its name are
            // all non-null. Its name is appended to the substituted path with no separator added.
            if(me.getExecutableIcon() != null &&
                me.getExecutableIcon().getMacOSXIconPath() != null &&
                me.getExecutableIcon().getMacOSXIconName() != null)
            {
                String sourceDir = ZGPathManager.getInstance().getSubstitutedFilePath(me.getExecutableIcon().getMacOSXIconPath());
                String filePath = sourceDir + me.getExecutableIcon().getMacOSXIconName();

                MacBundleUtils.addFile(zippy, new BuildFile(filePath),
                    jreRoot + resourcesPrefix + "LaunchAnywhere.icns");
            }
            
            else
            {
                // Otherwise the default icon from getMacLaunchersDir is used; both cases are
                // stored as LaunchAnywhere.icns.
                MacBundleUtils.addFile(zippy, new BuildFile(getMacLaunchersDir(), "LaunchAnywhere.icns"),
                    jreRoot + resourcesPrefix + "LaunchAnywhere.icns");
            }

            zippy.flush();

            zippy.putNextEntry(new ZipEntry(ZGUtil.makeZipArchivePath(
                jreRoot + contentsPrefix + "Info.plist", null, false)));
            // The launcher writes Info.plist straight into the open entry, receiving the resolved
            // bundle name; the entry is closed only after it returns.
            me.generateInfoPlist(zippy, false, resolveLocaleValue(locale));

            zippy.flush();
            zippy.closeEntry();

            zippy.putNextEntry(new ZipEntry(ZGUtil.makeZipArchivePath(
                jreRoot + resourcesPrefix + "InfoPlist.strings", null, false)));
            writeInfoPlistStrings(zippy, locale, me.getMainClass());
            zippy.flush();
            zippy.closeEntry();

            File unpackedFilesDir = installerDir;

            // linking.zip is optional and added only when it exists in the installer directory.
            if (unpackedFilesDir != null && (new File(unpackedFilesDir.getAbsolutePath() + File.separator + "linking.zip")).exists()) {
                MacBundleUtils.addFile(zippy, new BuildFile(unpackedFilesDir, "linking.zip"),
                                      javaParentPrefix + "linking.zip");
            }

            zippy.flush();
            // lax.jar is rebuilt for every bundle. The RuntimeException buildLaxJar throws on
            // failure ends up in the catch below and is reported.
            MacBundleUtils.addFile(zippy,
                                  buildLaxJar(),
                                  javaParentPrefix + "lax.jar");

            zippy.flush();
            
            // The launcher stub is stored under MacOS/ with the resolved bundle name;
            // codeSignLaunchers signs the MacOS directory of the bundle with that same name.
            MacBundleUtils.addFile(zippy, new BuildFile(unpackedFilesDir + File.separator +
                "launchanywheres" + File.separator + "macosx" +
                File.separator + "InstallAnywhereMacLauncher"),
                macOsPrefix + resolveLocaleValue(locale));

            zippy.flush();
        }

        catch(Exception e)
        {
            // Duplicate-entry failures are logged; other failures are reported to the project. Any
            // failure ends the bundle at that point and leaves the entries already written in the zip.
            if(e.getMessage() != null && e.getMessage().indexOf("duplicate") != -1)
            {
            	BuildLog.logDebug("Duplicate zip Entry : " + e.getMessage());
            }
            else
            {
            	getProject().reportException(e, "Error occured while creating launcher app bundle");
            }
        }
    }

    public void writeInstallerAppBundle(String locale, ZipOutputStream zippy,
            MakeExecutable me, BuildFile zNewFile)
        {
            File vmArchiveFile = null;
            String jreRoot = "";
            getProject().getInstaller().getInstallFrameConfigurator();
            new HashSet();
            // Bundle paths are built as in writeAppBundle. This bundle, however, takes Info.plist
            // and icons from prebuilt files instead of generating them from the launcher.
            String value = resolveLocaleValue(locale);
            value+=".app";
            String contentsPrefix = value + File.separator + "Contents/";
            String resourcesPrefix = contentsPrefix + "Resources/";
            String macOsPrefix = contentsPrefix + "MacOS/";
            String javaParentPrefix = resourcesPrefix + "Java/";

            try
            {
                MacBundleUtils.addFile(zippy, new BuildFile(getMacSelfExtractorsDir(), "PkgInfo"),
                    jreRoot + contentsPrefix + "PkgInfo");
                zippy.flush();

                File unpackedFilesDir = installerDir;

                if (unpackedFilesDir != null && (new File(unpackedFilesDir.getAbsolutePath() + File.separator + "linking.zip")).exists()) {
                    MacBundleUtils.addFile(zippy, new BuildFile(unpackedFilesDir, "linking.zip"),
                                          javaParentPrefix + "linking.zip");
                }
                zippy.flush();
                MacBundleUtils.addFile(zippy,
                                      buildLaxJar(),
                                      javaParentPrefix + "lax.jar");
                zippy.flush();
                
                MacBundleUtils.addFile(zippy, new BuildFile(unpackedFilesDir + File.separator +
                    "launchanywheres" + File.separator + "macosx" +
                    File.separator + "InstallAnywhereMacLauncher"),
                    macOsPrefix + resolveLocaleValue(locale));

                zippy.flush();
                
                // The liblmgr11.dylib library from fnp/libraries/macosx_universal goes into
                // Resources/Java next to lax.jar.
                BuildFile lmgrSource=new BuildFile(installerDir.getAbsolutePath()+ File.separator+ "fnp"+File.separator+"libraries"
                		+File.separator+"macosx_universal"+File.separator+"liblmgr11.dylib");
                
                MacBundleUtils.addFile(zippy, lmgrSource, jreRoot+javaParentPrefix + "liblmgr11.dylib");
                zippy.flush();
                
                zippy.putNextEntry(new ZipEntry(ZGUtil.makeZipArchivePath(
                        jreRoot + resourcesPrefix + "InfoPlist.strings", null, false)));
                    writeInfoPlistStrings(zippy, locale, me.getMainClass());
                zippy.flush();
                zippy.closeEntry();
                
                // Two levels above the installer directory: for /x/a/b this yields /x, and the
                // resources are read from /x/build/extras/all.
                String parentLevel = installerDir.getParentFile().getParentFile().getAbsolutePath();
                
                String path = parentLevel + File.separator + "build" + File.separator + "extras" + File.separator + "all";
                BuildFile infoPlist = new BuildFile(path + File.separator + "macosx_launcher" + File.separator + "Info.plist");
                BuildFile resource = new BuildFile(path + File.separator + "ProjectFile.icns");
                BuildFile resource1 = new BuildFile(path + File.separator + "macosx_launcher" + File.separator + "MergeModule.icns");
                BuildFile resource2 = new BuildFile(path + File.separator + "InstallAnywhere.icns");
                
                MacBundleUtils.addFile(zippy, infoPlist, jreRoot+contentsPrefix+"Info.plist");
                zippy.flush();
                
                MacBundleUtils.addFile(zippy, resource, jreRoot+resourcesPrefix + "ProjectFile.icns");
                zippy.flush();
                                
                MacBundleUtils.addFile(zippy, resource1, jreRoot+resourcesPrefix + "MergeModule.icns");
                zippy.flush();
                
                // InstallAnywhere.icns is stored under the name LaunchAnywhere.icns.
                MacBundleUtils.addFile(zippy, resource2, jreRoot+resourcesPrefix + "LaunchAnywhere.icns");
                zippy.flush();
        
            }

            catch(Exception e)
            {
                // Failures are only printed, not reported to the project; the entries written so
                // far stay in the zip.
                e.printStackTrace();
            }
        }


    
    
    public File buildLaxJar(){

        OutputStream output = null;

        InputStream manifestStream = null;
        OutputStream out = null;
        BuildFile jarDir = installerDir;

        String manifestIn = "laxmanifest.txt";

        // The jar manifest is read from manifests/laxmanifest.txt under the installer directory.
        manifestStream = ZGUtil.getInputStream(jarDir + File.separator +"manifests"+File.separator+ manifestIn);

        // Classes for the jar come from IAClasses.zip in the installer directory.
        File zippa = new File(jarDir +File.separator + "IAClasses.zip");
        // The relative path resolves against the process working directory. Append is turned off
        // below, so each call overwrites the previous lax.jar.
        File laxFile = new File("lax.jar");

        try {
            /* BEGIN prepare output JAR */
            TargetFile lafe = TargetFileFactory.getInstance().create(laxFile.getAbsolutePath());
            lafe.setAppend(false);
            output = lafe.getOutputStream();

            /* END prepare output JAR */

            /* BEGIN append LaX manifest */
            File testFile = laxFile;
            if (output instanceof TargetOutputStream && null != output) {
                TargetOutputStream laxout = (TargetOutputStream)output;
                testFile = new File(laxout.getTarget().getPath());
            }
            // Writes the jar to output from IAClasses.zip and the single manifest stream.
            new UninstallerJarWriter(output,
                    zippa, new InputStream[] {manifestStream}).build();

        } // end of TRY
        catch (Throwable ioe) {
            // Failures are passed on to the caller, so no missing or incomplete jar is packed.
            System.gc();
            throw new RuntimeException("Error occured while building lax.jar", ioe);
        } // end of CATCH
        finally {
            // The output is flushed and closed before the manifest; any error while closing is
            // ignored.
            try {
                if (null != output) {
                    output.flush();
                    output.close();
                }
                // close any open streams
                if (null != manifestStream) {
                    manifestStream.close();
                }
            }
            catch (Exception e) {
                // just trying to finish anyway
            }
        }

        return laxFile;
    }

	/**
	 * infile is the launcher zip in outputDir, and launchers are resolved bundle names, each
	 * unpacked as "<name>.app". With signing enabled and old-style installers also enabled,
	 * neither branch runs and the zip is left as built.
	 */
	public void codeSignLaunchers(File infile, List<String> launchers) throws FileNotFoundException,
        IOException
    {
        // Unzip the bundles, sign and verify each of them, then zip them again
        if(getProject().getInstaller().isCodeSignOnMacEnabled() &&
            !getProject().getInstaller().isOldStyleInstallersEnabled())
        {
            // Unpacks into the zip's parent, which is outputDir, so the bundle paths below and the
            // deletions after re-zipping point to the same folders.
            MacBundleUtils.unzipToParent(infile.getAbsolutePath());

            String outPath = outputDir.getAbsolutePath();

            for(int i = 0; i < launchers.size(); i++)
            {
                if (getProject().getInstaller().isCodeSignOnMacEnabled()) {
                    // Signs the bundle's Contents/MacOS directory, passing the prefix "iainstall."
                    // and the bundle name, then verifies the whole .app.
                    MacBundleUtils.signMacExecutable(infile.getParentFile().getAbsolutePath() +
                        File.separator + launchers.get(i) + ".app" + File.separator + "Contents" +
                        File.separator + "MacOS",
                        "iainstall.", launchers.get(i), getProject());

                    MacBundleUtils.verifyCodeSignature(infile.getParentFile().getAbsolutePath() +
                        File.separator + launchers.get(i) + ".app", getProject());
                }
            }

            // signingNeeded is true, so bundles with non-ASCII names are zipped by zipAppBundles.
            createLauncherZip(new File(outPath).getAbsolutePath(), false, launchers, true);

            for(int i = 0; i < launchers.size(); i++)
            {
                // The unpacked bundles are removed once their contents are back in the zip.
                FileUtil.deleteRecursively(new File(outPath + File.separator +
                    launchers.get(i) + ".app"));
            }
        }
        
        // Without code signing on Mac OS X, the bundles are only processed and zipped again
        if(!getProject().getInstaller().isCodeSignOnMacEnabled() && ZGUtil.MACOSX)
        {
            MacBundleUtils.unzipToParent(infile.getAbsolutePath());

            for(int i = 0; i < launchers.size(); i++)
            {
                MacBundleUtils.runAuthenticator(infile.getParentFile().getAbsolutePath() +
                    File.separator + launchers.get(i) + ".app");
            }

            String outPath = outputDir.getAbsolutePath();

            // signingNeeded is false here, so the zip is always rebuilt with createZipArchive.
            createLauncherZip(new File(outPath).getAbsolutePath(), false, launchers, false);

            for(int i = 0; i < launchers.size(); i++)
            {
                FileUtil.deleteRecursively(new File(outPath + File.separator +
                    launchers.get(i) + ".app"));
            }
        }
    }
    
    public void createLauncherZip(String outDirBundle, boolean useUntarredJars, List<String> launchers, boolean signingNeeded){
        try
        {
            // Both branches delete the old zip before rebuilding it from the bundles in
            // outDirBundle. zipAppBundles is used only for signed bundles with non-ASCII names.
            if(signingNeeded && MacBundleUtils.hasNonAsciiChars(launchers))
            {
                FileUtil.deleteRecursively(new File(outputDir.getAbsolutePath() +
                    File.separator + zipBaseName + ".zip"));
                MacBundleUtils.zipAppBundles(outDirBundle, outputDir.getAbsolutePath() + File.separator +
                    zipBaseName + ".zip", launchers);
            }
            
            else
            {
                // With useUntarredJars set and no non-ASCII signing case, nothing happens and the
                // existing zip is kept. All failures are passed on to the caller.
                if(!useUntarredJars)
                {
                    FileUtil.deleteRecursively(new File(outputDir.getAbsolutePath() +
                        File.separator + zipBaseName + ".zip"));
                    MacBundleUtils.createZipArchive(outDirBundle, outputDir.getAbsolutePath() +
                        File.separator + zipBaseName + ".zip", launchers);
                }
            }
        }
        
        catch(Exception e)
        {
            throw new RuntimeException("Error occured while creating launcher zip", e);
        }
    }

    /**
     * The text is written into an entry the caller has already opened; the caller flushes and
     * closes it. The installer's version string is used both as the version and as the short
     * version.
     */
    private void writeInfoPlistStrings(OutputStream out, String currentLocale,
        String mainClass) throws IOException
    {
        InfoPlistStrings plistStrings = new InfoPlistStrings();

        plistStrings.setBundleName(resolveLocaleValue(currentLocale));
        plistStrings.setCopyright(getProject().getInstaller().getInstallerInfoData().getCopyright());
        plistStrings.setVersion(getProject().getInstaller().getInstallerInfoData().getVersionAsString());
        plistStrings.setShortVersion(getProject().getInstaller().getInstallerInfoData().getVersionAsString());
        plistStrings.writeTo(out);
    }

    public BuildFile getMacSelfExtractorsDir()
    {
        // Source of PkgInfo: installerDir/self_extractors/macosx.
        return new BuildFile(installerDir.getAbsolutePath() + File.separator +
            "self_extractors" + File.separator + "macosx");
    }

    public BuildFile getMacLaunchersDir()
    {
        // Source of the default LaunchAnywhere.icns: installerDir/launchanywheres/macosx.
        return new BuildFile(installerDir.getAbsolutePath() + File.separator +
            "launchanywheres" + File.separator + "macosx");
    }
}
