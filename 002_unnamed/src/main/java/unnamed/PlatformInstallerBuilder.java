/*
 * Builds one target's installers. The constructor derives the target's working paths from the
 * shared InstallerBuilder and the installer image, and prepareOutputs fills two OutputSet
 * instances with the web and CD root, VM and NoVM locations. The build steps (runVmBuild,
 * runNoVmBuild, beginBuild, buildWebInstaller, buildCdInstaller) then call hooks such as
 * prepareVmBuild, buildWeb, buildCdrom and buildVmInstaller, which are empty in this class.
 * Progress goes to registered BuildListener objects, and results and errors go to the BuildLog
 * singleton and the InstallerBuilder. Static helpers unpack an archive into a sibling folder and
 * zip it back, either dropping excluded directories or replacing its jvmspecs folder.
 */
package unnamed;

import com.zerog.ia.designer.build.BuildTarget;
import com.zerog.ia.designer.util.ChooseBundledVMs;
import com.zerog.ia.designer.util.DesignerUtil;
import com.zerog.ia.installer.actions.CopyFile;
import com.zerog.ia.installer.jvmresolution.JVMResolutionSpecParserImpl;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.script.NameManager;
import com.zerog.resources.BuildInfo;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Per-target builder whose state is mutable and kept per instance, except the platform id, which
 * is static. Callers are expected to set the temp folders, the build kinds (web, CD, VM) and the
 * install name before prepareOutputs or prepareBuild, because those steps read them to lay out the
 * output paths.
 */
public class PlatformInstallerBuilder {

    private boolean isCancelled = false;
    
    /**
     * Set by runVmBuild or endBuild(true) once a VM build finishes without an exception; cleared
     * by resetBuildFlags.
     */
    private boolean vmBuilt = false;
    
    /**
     * Guards runNoVmBuild: while true, a second call does nothing. Set by runNoVmBuild or
     * endBuild(false) and cleared by resetBuildFlags.
     */
    private boolean noVmBuilt = false;

    /**
     * Makes finalizeBuild record its build-info entries at most once. resetBuildFlags does not
     * clear it, so only setSummaryLogged(false) allows another summary.
     */
    private boolean summaryLogged = false;
    
    /**
     * Static, so one value is shared by every builder in the process. It is -1 until setPlatformId
     * is called, and runVmBuild and runNoVmBuild overwrite it with their own target's id, so it
     * reflects the target whose build started last.
     */
    private static int PlatformId_staticVar = -1;
    
    /**
     * Resolved from the resource bundle once, when the class is loaded, and reused for every
     * build.
     */
    public static final String buildCdText = IAResourceBundle.getValue ("Designer.Build.BuildInstaller.buildCD");

    public static final String buildWebText = IAResourceBundle.getValue ("Designer.Build.BuildInstaller.buildWeb");

	/**
	 * installer image / output name. Null when the constructor or setupPaths received a null
	 * installer file.
	 */
	private BuildFile baseDir;

	/**
	 * baseDir/resource, or null together with baseDir.
	 */
	private BuildFile resourceDir;
	
	/**
	 * Rooted in the InstallerBuilder's CD temp path and named after the output name. webExecuteZip
	 * is built under it.
	 */
	private BuildFile webOutputDir;

	private BuildFile webExecuteZip;

	/**
	 * Rooted in the InstallerBuilder's shared path and named after the output name. cdExecuteZip
	 * is built under it.
	 */
	private BuildFile cdOutputDir;

	private BuildFile cdExecuteZip;
    
	/**
	 * baseDir/jvmspecs. It feeds the BuildInfo entries and serves as the folder swapped into
	 * archives by extractJvmSpecs.
	 */
	private BuildFile jvmSpecsDir;
	
    /**
     * Web build path / resource subfolder, or null when the platform type has no relative resource
     * directory. Passed to prepareLaunchers by the run and finish steps.
     */
    private BuildFile webVmFile;
    
    /**
     * Web temp path / resource subfolder (not a CD path), or null together with webVmFile.
     */
    private BuildFile cdVmFile;
    
    /**
     * CD build path / resource subfolder, or null together with webVmFile.
     */
    private BuildFile cdFile;
    
    private String outputName;
    
    /**
     * The platform type's relative resource directory. When it is null, setupPaths leaves the
     * three resource-based paths null.
     */
    private String resourceSubdir;

	/**
	 * Shared build object that supplies temp, shared and output paths, logging, write checks and
	 * build-info registration. Nearly every step dereferences it, so it must not be null.
	 */
	public InstallerBuilder buildPaths;

	/** The build this builder belongs to (the same object as buildPaths). */
	protected InstallerBuilder buildContext;
	
	private boolean buildCd;
	
	private boolean buildWeb;
    
    private boolean cdSubfolder;
    
    private boolean buildVm;
    
    private boolean debugMode;
    
    /**
     * Holds the bundled VM as well: setTempDir, setBundledVmFile and setVmSource all write this
     * one field, so each call replaces what the others stored.
     */
    private BuildFile tempDir;
    
    /**
     * BuildFile entries queued by addFileToDelete and deleteZipFile. reportUndeletedFiles retries
     * them, and the list is never cleared, so every later report retries them again.
     */
    private Vector filesToDelete = new Vector();
    
    /**
     * Taken from BuildLog.getInstance() in the constructor; the logging helpers skip their work
     * when it is null.
     */
    private BuildLog buildLog;

    private BuildTarget buildTarget;

    private BuildFile cdTempDir;

    private BuildFile webTempDir;

    private static final String couldNotDeleteText = IAResourceBundle.getValue ("Designer.Build.BuildInstaller.couldNotDelete");
    
    /**
     * Web output layout. It stays empty (all getters return null) until prepareOutputs configures
     * it, and resetOutputs empties it again.
     */
    public OutputSet webOutputs;
    
    /**
     * CD output layout, built the same way as webOutputs with the target's canBundleVM() deciding
     * whether VM and NoVM subfolders are used.
     */
    public OutputSet cdOutputs;
    
    /**
     * Stored already munged by setInstallName. getInstallName replaces a null or blank value with
     * "install" and applies variable substitution on every read.
     */
    private String installName;
    
    private boolean showSummary;

    /**
     * BuildListener objects notified in Vector order. When null, notifyProgress and notifyError do
     * nothing.
     */
    private Vector listeners;
    
    /**
     * Defaults to "GUI"; getInstallerUiMode returns the same value.
     */
    private String uiMode = "GUI";

    /**
     * Set by setupPaths to the value returned by resolveInstallerFile.
     */
    private BuildFile installerFile;
    

    /**
     * Set to the output name in the constructor.
     */
    private String currentName = "";

    private BuildFile instDataDir;

    private BuildFile cdromOutputDir;

    private PlatformInstallerBuilder primaryUnixTarget;

    private BuildFile webBuildDir;

    private BuildFile cdBuildDir;

    private BuildFile sourceArchive;

    /**
     * Cleared by resetBuildFlags together with the two built flags.
     */
    private boolean filesPrepared;
 	private PlatformInstallerBuilder parentBuilder;
        
    /**
     * Assigns outputName, resourceSubdir, buildPaths and buildTarget before resolving paths,
     * because setupPaths reads all of them. resolveInstallerFile and initBuildPaths are
     * overridable and run inside this constructor, so an overriding version executes before the
     * overriding class's own field initialisers.
     */
    public PlatformInstallerBuilder(BuildTarget buildTarget, String outputName, InstallerBuilder buildPaths, BuildFile installerFile) {
		super();
		this.outputName = outputName;
		this.currentName = this.outputName;
		// May be null; setupPaths then leaves webVmFile, cdFile and cdVmFile null.
		this.resourceSubdir = buildTarget.getPlatformType().getRelativeResourceDirectory();
		this.buildPaths = buildPaths;
		this.buildContext = buildPaths;
        this.buildTarget = buildTarget;
        this.buildLog = BuildLog.getInstance();        
        // Both sets use the target's canBundleVM(), so the web and CD layouts either both get
        // VM/NoVM subfolders or both write directly into their root.
        this.webOutputs = new OutputSet(buildTarget.canBundleVM(),true);
        this.cdOutputs = new OutputSet(buildTarget.canBundleVM(),true);        
        // The parameter is replaced by whatever resolveInstallerFile returns; in this class it is
        // the argument unchanged.
        installerFile = resolveInstallerFile(installerFile);
		initBuildPaths(installerFile);
	}

    /** Sets up this target's directories under the installer image; builders add their own files. */
    public void initBuildPaths(BuildFile installerImagePath) {
        setupPaths(installerImagePath);
    }
    
    /**
     * Identity here; withSource also routes through it, so an override changes both the
     * constructor's paths and withSource.
     */
    public BuildFile resolveInstallerFile(BuildFile inputFile) {
        return inputFile;
        
    }
    
	public String getOutputName() {
		return this.outputName;
	}
    
    /**
     * Returns -1 until some builder calls setPlatformId, and afterwards the id most recently set
     * by any instance.
     */
    public static int getPlatformId2() {
        return PlatformId_staticVar;
    }
    
    public static void setPlatformId (int platId) {
        PlatformId_staticVar = platId;
    }

	/**
	 * Recomputes every derived path from the current buildPaths and output name. For example,
	 * output name "Linux" with installer file /img gives baseDir /img/Linux, resourceDir
	 * /img/Linux/resource, jvmSpecsDir /img/Linux/jvmspecs, and cdExecuteZip <shared
	 * path>/Linux/InstallerData/Execute.zip.
	 */
	public void setupPaths(BuildFile installerFile) {
        this.installerFile = installerFile;
		setWebOutputDir(new BuildFile(buildPaths.getCdTempPath().getPath(), getOutputName()));
		setCdOutputDir(new BuildFile(buildPaths.getSharedPath().getPath(), getOutputName()));        
		// Built from the two output dirs set just above, so these calls must stay after them.
		setWebExecuteZip(new BuildFile(this.webOutputDir.getPath() + File.separator + "InstallerData", "Execute.zip"));
		setCdExecuteZip(new BuildFile(this.cdOutputDir.getPath() + File.separator + "InstallerData", "Execute.zip"));
        // Setup the directories specific to this platforms' resources
        if (getResourceSubdir() != null) {
            setWebVmFile(new BuildFile(buildPaths.getWebBuildPath(),getResourceSubdir()));
            setCdFile(new BuildFile(buildPaths.getCdBuildPath(),getResourceSubdir()));
            setCdVmFile(new BuildFile(buildPaths.getWebTempPath(),getResourceSubdir()));
        } else {
            setWebVmFile(null);
            setCdFile(null);
            setCdVmFile(null);
        }
        // With no installer file, baseDir, resourceDir and jvmSpecsDir are all null.
        // getUtilityZipDir, getJreWorkDir and the JVM-spec steps then receive null as their base.
        if (installerFile != null) {
            setBaseDir(new BuildFile(installerFile.getPath(),getOutputName()));
            setResourceDir(new BuildFile(getBaseDir(),"resource"));
            jvmSpecsDir = new BuildFile(getBaseDir(),"jvmspecs");
        } else {
            setBaseDir(null);
            setResourceDir(null);
            jvmSpecsDir = null;
        }

	}
    
    //***********************************************************************************************************************
    //***********************************************************************************************************************
    //        Extract and then add content to builds
    //***********************************************************************************************************************
    //***********************************************************************************************************************

    /**
     * Extracts the zip archive next to itself and then zips the extracted content into the given file.
     */
   public static void extractAndRepack(File file, String jarFileName, int buildTargetPlatform) throws ZipException,
           IOException {
	
       // Read the zip archive
       File jarFile = new File(jarFileName);
       // The archive stays open until the repacked zip has been written at the end of the method.
       ZipFile zipFile = new ZipFile(jarFile);
       // The extraction folder is the archive path minus its last four characters, e.g. /out/a.zip
       // unpacks into /out/a.
       String tempPath = jarFileName.substring(0, jarFileName.length() - 4);
       // Create an extracted file
       File tempFile = new File(tempPath);
       if (tempFile != null) {
           if (!tempFile.exists()) {
               // mkdir creates a single level. The parent already exists, because it is the folder
               // holding the archive that was just opened.
               tempFile.mkdir();
           }
       }
       Enumeration entries = zipFile.entries();
       while (entries.hasMoreElements()) {
           BufferedOutputStream bos = null;
           BufferedInputStream bis = null;
           ZipEntry entry = (ZipEntry) entries.nextElement();
           String entryName = entry.getName();
           // An entry whose canonical path leaves the extraction folder, such as ../x, makes
           // resolveEntryTarget throw ZipException before anything is written for it.
           File target = resolveEntryTarget(tempFile, entryName);
           // Every entry's parent chain is created here, so a file can be written even when no
           // directory entry for its folder came first; directory entries themselves are then
           // skipped.
           target.getParentFile().mkdirs();
           if (entry.isDirectory()) {
               // Assume directories are stored parents first then children
               continue;
           } else {
               bis = new BufferedInputStream(zipFile.getInputStream(entry));
           }
           int BUFFER = 2048;
           byte data[] = new byte[BUFFER];
           // An existing file with the same name is truncated and overwritten.
           FileOutputStream fos = new FileOutputStream(target);
           bos = new BufferedOutputStream(fos, BUFFER);
           int count;
           // Read decompressed data
           while ((count = bis.read(data, 0, BUFFER)) != -1) {
               bos.write(data, 0, count);
           }
           bos.flush();
           bos.close();
           bis.close();

       }
       /*
        * now adding/including the content to the zipFile
        */
       zipDirectory(tempFile.getAbsolutePath(), file,buildTargetPlatform);
       zipFile.close();
   }

   /**
    * Returns without creating anything when dir is missing. The explicit createNewFile does not
    * matter for content, because the FileOutputStream truncates the file either way. The finally
    * block closes the stream even when adding an entry fails, and the exception still propagates.
    */
   private static void zipDirectory(String dir, File zipfile,int buildTargetPlatform)
           throws IOException, FileNotFoundException {
       File d = new File(dir);
       if (!d.exists())
           return;
       if (!zipfile.exists())
           zipfile.createNewFile();
       ZipOutputStream zout = null;
       try {
           zout = new ZipOutputStream(new FileOutputStream(zipfile));
           addToZip(zout, new File(dir), true, dir,buildTargetPlatform);

           zout.flush();
       }

       finally {
           if (zout != null) {
               zout.close();
               zout = null;
           }
       }
   }

   /**
    * Walks the tree depth-first. Only files become entries; directories add no entry of their own,
    * so an empty folder does not appear in the archive. Exclusion is tested only on directory
    * names, and an excluded directory is skipped together with everything under it, including the
    * root itself if its name matches.
    */
   private static void addToZip(ZipOutputStream zout, File file, boolean includeroot, String rootpath,int buildTargetPlatform)
           throws IOException {

       if (file.isFile()) {
           // Add the file
           String path = file.getName();
           if (includeroot) {
               // With includeroot the entry name is the path below rootpath. For example, root
               // C:\tmp\a and file C:\tmp\a\lib\x.jar give lib\x.jar, which becomes lib/x.jar
               // below. A null result falls back to the bare file name.
               String relpath = relativePath(rootpath, file.getAbsolutePath());
               if (relpath != null)
                   path = relpath;
           }

           // Zip entry names use forward slashes, so Windows separators are converted before the
           // entry is created.
           path = ZGUtil.replaceAll(path, "\\", "/");
           zout.putNextEntry(new ZipEntry(path));

           FileInputStream fin = new FileInputStream(file);
           byte[] buffer = new byte[2048];

           int bread = 0;
           while ((bread = fin.read(buffer)) > 0)
               zout.write(buffer, 0, bread);

           fin.close();
           zout.closeEntry();

       } else {
           String[] winExcludeList = DesignerUtil.winExcludeList;
           String[] macExcludeList = DesignerUtil.macExcludeList;
           
           boolean isHpUxBuild = false;
           // Only ids 0 and 2 drop a folder whose name contains "ismpHpUxNativeLib"; other ids
           // keep it.
           if(buildTargetPlatform == 2 || buildTargetPlatform == 0) {
        	   if (file.getName().contains("ismpHpUxNativeLib"))
        		   isHpUxBuild = true;
           }
           
           boolean isMacExcluded = false;
           // When BuildUtil.isExcludeListEnabled() is true, id 2 is checked against
           // DesignerUtil.macExcludeList. The match is on the exact folder name, not on a path.
           if (BuildUtil.isExcludeListEnabled() && buildTargetPlatform == 2) {
               if (Arrays.asList(macExcludeList).contains(file.getName())){
            	   isMacExcluded = true;
               }
           }
           
           boolean isWindowsExcluded = false;
           // Likewise, id 0 is checked against DesignerUtil.winExcludeList. The same id never uses
           // both lists.
           if (BuildUtil.isExcludeListEnabled() && buildTargetPlatform == 0) {
               if (Arrays.asList(winExcludeList).contains(file.getName())){
            	   isWindowsExcluded = true;
               }
           }
          if(!(isHpUxBuild || isMacExcluded || isWindowsExcluded)) {
           // recurse to add the contents of the directory
           File[] list = file.listFiles();
           for (int i = 0; i < list.length; i++)
               addToZip(zout, list[i], includeroot, rootpath, buildTargetPlatform);

          }
       }
   }
//************************************************************************************************************************

//***********************************************************************************************************************
//***********************************************************************************************************************
//        Extract and then add content to builds for JVM Spec
//***********************************************************************************************************************
//***********************************************************************************************************************

	/**
	 * Extracts the zip archive, replaces its jvmspecs directory with the given one
	 * and zips the result into the given file.
	 */
	public static void extractJvmSpecs(File file, String jarFileName, File jvmSpecsFile) throws ZipException,
	IOException {

	// Read the zip archive
	File jarFile = new File(jarFileName);
	// Unlike extractAndRepack, the source archive is closed in the finally block, so it is
	// released even when extraction fails. It is released before the folder is zipped again.
	ZipFile zipFile = new ZipFile(jarFile);
	String tempPath = jarFileName.substring(0, jarFileName.length() - 4);
	// Create an extracted file
	File tempFile = new File(tempPath);
	if (tempFile != null) {
	   if (!tempFile.exists()) {
	       tempFile.mkdir();
	   }
	}
	try {
	Enumeration entries = zipFile.entries();
	while (entries.hasMoreElements()) {
	   BufferedOutputStream bos = null;
	   BufferedInputStream bis = null;
	   ZipEntry entry = (ZipEntry) entries.nextElement();
	   String entryName = entry.getName();
	   // Same confinement check as in extractAndRepack: an entry resolving outside the extraction
	   // folder throws ZipException.
	   File target = resolveEntryTarget(tempFile, entryName);
	   target.getParentFile().mkdirs();
	   if (entry.isDirectory()) {
	       // Assume directories are stored parents first then children
	       continue;
	   } else {
	       bis = new BufferedInputStream(zipFile.getInputStream(entry));
	   }
	   int BUFFER = 2048;
	   byte data[] = new byte[BUFFER];
	   FileOutputStream fos = new FileOutputStream(target);
	   bos = new BufferedOutputStream(fos, BUFFER);
	   int count;
	   // Read decompressed data
	   while ((count = bis.read(data, 0, BUFFER)) != -1) {
	       bos.write(data, 0, count);
	   }
	   bos.flush();
	   bos.close();
	   bis.close();

	}       
	} finally {
		zipFile.close();
	}
	// The order is extract, close the source, replace jvmspecs, write the archive.
	// prepareWebJvmSpecs and prepareCdJvmSpecs pass the same path as both file and jarFileName, so
	// the archive is rewritten in place; this only works because the ZipFile was closed first.
	copyJvmSpecsInto(tempFile, jvmSpecsFile);	   
	zipFolderAndDelete(tempFile.getAbsolutePath(), file);
	}
	
	/**
	 * Clears any existing jvmspecs folder in the extracted tree, makes sure the folder exists, and
	 * copies jvmFile's content into it. When jvmFile is a directory, its children end up directly
	 * inside jvmspecs.
	 */
	private static void copyJvmSpecsInto(File sourceLocation , File jvmFile) throws IOException {
		File[] content = sourceLocation.listFiles();
		if(content != null && content.length > 0) {
			for (int i = 0; i < content.length; i++){
				if(content[i].isDirectory() && "jvmspecs".equals(content[i].getName())){
						// deleteFolderContents removes direct children only. A non-empty subfolder
						// survives, and then the folder is kept and the copied specs are merged
						// into what is left.
						deleteFolderContents(content[i]);
				}
			}
		}
		try {
			File destinationLocation = new File(sourceLocation , "jvmspecs");
			if(!destinationLocation.exists()){
				destinationLocation.mkdir();
			} 
			// If jvmFile is missing, the else branch of copyRecursive throws
			// FileNotFoundException.
			copyRecursive(jvmFile, destinationLocation);
		}
		catch (IOException e) {
			throw e;
		}
	}
	
	/**
	 * Mirrors a directory tree by recursion, creating target folders as needed. Files are copied
	 * in 2048-byte chunks, and an existing target file is truncated by FileOutputStream.
	 */
	private static void copyRecursive (File source, File target) throws IOException {
		if(source.isDirectory()) {
			if(!target.exists())
				target.mkdir();
			String[] files = source.list();
			for (int i = 0; i < files.length; i++) {
				copyRecursive(new File(source, files[i]), new File(target, files[i]));
			}
		} else {
			// This branch is reached both for plain files and for paths that do not exist, since
			// isDirectory is false for both.
			if(!source.exists()){
				System.out.println("File or directory does not exist.");
				throw new FileNotFoundException(source.getAbsolutePath());
			} else {
				InputStream in = new FileInputStream(source);
				OutputStream out = new FileOutputStream(target);
				
				byte[] buffer = new byte[2048];
				int length;
				
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
				//Close the input and output
				in.close();
				out.close();
			}
		}
	}
	
	/**
	 * Zips every file under dir, with paths relative to dir and no exclusion lists, then deletes
	 * dir. If writing throws, the exception leaves before the deletion, so the unpacked folder
	 * stays on disk.
	 */
	public static void zipFolderAndDelete(String dir, File zipfile)
		           throws IOException, FileNotFoundException {
		File d = new File(dir);
		if (!d.exists())
		   return;
		if (!zipfile.exists())
		   zipfile.createNewFile();
		ZipOutputStream zout = null;
		try {
		   zout = new ZipOutputStream(new FileOutputStream(zipfile));
		   addFilesToZip(zout, new File(dir), true, dir);

		   zout.flush();
		}
		finally {
		   if (zout != null) {
		       zout.close();
		       zout = null;
		   }
		}		
		// The extracted folder is removed together with its files once the archive is written.
		File file = new File(dir);
			// BuildUtil.deleteUnpackedDir removes the folder that extractJvmSpecs unpacked next to
			// the archive.
			if(file.exists()){
				BuildUtil.deleteUnpackedDir(file);
			}
	}
	
	/**
	 * Same traversal and entry naming as addToZip, but it never skips a directory.
	 */
	private static void addFilesToZip(ZipOutputStream zout, File file, boolean includeroot, String rootpath)
		           throws IOException {
		
		if (file.isFile()) {
		// Add the file
		   String path = file.getName();
		   if (includeroot) {
		       String relpath = relativePath(rootpath, file.getAbsolutePath());
		       if (relpath != null)
		           path = relpath;
		   }
		
		   path = ZGUtil.replaceAll(path, "\\", "/");
		   zout.putNextEntry(new ZipEntry(path));
		
		   FileInputStream fin = new FileInputStream(file);
		   byte[] buffer = new byte[2048];
		
		   int bread = 0;
		   while ((bread = fin.read(buffer)) > 0)
		       zout.write(buffer, 0, bread);
		
		   fin.close();
		   zout.closeEntry();
		
		} else {
		// recurse to add the contents of the directory
		   File[] list = file.listFiles();
		   for (int i = 0; i < list.length; i++)
		       addFilesToZip(zout, list[i], includeroot, rootpath);
		   }
		}	

    /**
     * Textual prefix test: null when p2 does not start with p1, otherwise the remainder with one
     * leading separator stripped. For example, "/tmp/a" and "/tmp/a/x/y.jar" give "x/y.jar".
     * Callers fall back to the bare file name on null.
     */
    private static String relativePath(String p1, String p2) {
        if (p2.length() < p1.length())
            return null;

        if (!p2.startsWith(p1))
            return null;

        String path = p2.substring(p1.length());
        if (path.startsWith(java.io.File.separator))
            path = path.substring(1);

        return path;
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the check. The
     * separator appended to the base stops /tmp/a from accepting /tmp/ab/x. An entry that resolves
     * to the base itself is allowed.
     */
    private static File resolveEntryTarget(File baseDir, String entryName) throws IOException {
        File target = new File(baseDir, entryName);
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new ZipException("Zip entry is outside of the target directory: " + entryName);
        }
        return target;
    }
    
    	/**
    	 * File.delete cannot remove a non-empty directory, so only files and empty subfolders go.
    	 * The folder is deleted only when the second listing shows it empty.
    	 */
    	private static void deleteFolderContents(File file){
    		File[] content = file.listFiles();
    		if(content != null && content.length > 0) {
    			for (int i = 0; i < content.length; i++){
    				content[i].delete();
    			}
    		}

    		File[] contentCheck = file.listFiles();
    		if(contentCheck != null && contentCheck.length == 0){
    			file.delete();
    		}

    	}	

    	
	//************************************************************************************************************************
    
    public void addFileToDelete(BuildFile file) {
        if (file != null) {
            this.filesToDelete.add(file);
        }
    }

    /**
     * Retries each queued deletion through BuildFile.tryDelete. Each failure is logged as a
     * non-verbose error whose #FILE_OR_FOLDER# placeholder becomes the "file" or "directory"
     * label. For files, a caution text is appended after a space.
     */
    public void reportUndeletedFiles() {
        Enumeration enum_obj = this.filesToDelete.elements();
        if (enum_obj != null) {
            BuildFile file = null;
            while (enum_obj.hasMoreElements()) {
                file = (BuildFile)enum_obj.nextElement();
                if (!BuildFile.tryDelete(file)) {
                    if (this.buildLog != null) {
                        IAStatement statement = new IAStatement (couldNotDeleteText);
                        String extra = "";
                        if (file.isFile()) {
                            statement.setVariable("#FILE_OR_FOLDER#",IAResourceBundle.getValue ("Designer.Customizer.AGetUserInput.file"));
                            extra = IAResourceBundle.getValue ("Designer.Build.BuildInstaller.useFileWithCaution");
                        } else {
                            statement.setVariable("#FILE_OR_FOLDER#",IAResourceBundle.getValue ("Designer.Customizer.AGetUserInput.directory"));
                        }
                        this.buildLog.addOtherError(statement.toString() + " " + extra, false);
                    }
                }
            }
        }
    }
    
    public BuildFile getCdOutputDir() {
        return this.cdOutputDir;
    }
    
    public void setCdOutputDir(BuildFile cdOutputDir) {
        this.cdOutputDir = cdOutputDir;
    }
    
    public BuildFile getCdExecuteZip() {
        return this.cdExecuteZip;
    }
    
    public void setCdExecuteZip(BuildFile cdExecuteZip) {
        this.cdExecuteZip = cdExecuteZip;
    }
    
	public BuildFile getBaseDir() {
		return this.baseDir;
	}

	public void setBaseDir(BuildFile baseDir) {
		this.baseDir = baseDir;
	}

	public BuildFile getResourceDir() {
		return resourceDir;
	}

	public void setResourceDir(BuildFile resourceDir) {
		this.resourceDir = resourceDir;
	}

	public BuildFile getWebOutputDir() {
		return this.webOutputDir;
	}
    
    public void setWebOutputDir(BuildFile webOutputDir) {
        this.webOutputDir = webOutputDir;
    }

	public BuildFile getWebExecuteZip() {
		return this.webExecuteZip;
	}

	public void setWebExecuteZip(BuildFile webExecuteZip) {
		this.webExecuteZip = webExecuteZip;
	}

	public BuildFile getWebVmFile() {
		return this.webVmFile;
	}

	public void setWebVmFile(BuildFile webVmFile) {
		this.webVmFile = webVmFile;
	}

	public BuildFile getCdVmFile() {
		return this.cdVmFile;
	}

	public void setCdVmFile(BuildFile cdVmFile) {
		this.cdVmFile = cdVmFile;
	}

    public BuildFile getCdFile() {
        return this.cdFile;
    }
    
    public void setCdFile(BuildFile cdFile) {
        this.cdFile = cdFile;
    }


	public BuildFile getJvmSpecsDir() {
		return this.jvmSpecsDir;
	}

	public String getResourceSubdir() {
		return this.resourceSubdir;
	}
    
    /**
     * The munged install name, a dot, then the target's web installer extension;
     * getCdInstallerName does the same with the CD extension.
     */
    public String getWebInstallerName() {
        return NameManager.munge(getInstallName(), false, false, false) + "." + getBuildTarget().getWebInstallerExtension();
    }
    
    public String getCdInstallerName() {
        return NameManager.munge(getInstallName(), false, false, false) + "." + getBuildTarget().getCdInstallerExtension();
    }
    
    public String getBuildName() {
        return getOutputName();
    }
    
    /**
     * Starts with a separator because it is appended to the CD temp path string: /<build
     * name>/<installer folder name>.
     */
    private String buildInstallerSubpath() {
        return File.separator+ getBuildName() + File.separator + InstallerFolders.folderName(1L);
    }
    
    /**
     * Both execute zips are queued for deletion first. The output sets are configured only when a
     * VM or no-VM build is selected, and setCdTempDir or setWebTempDir must already have been
     * called for a selected kind. Example: CD temp /t, build name Linux, installer folder F gives
     * root /t/Linux/F with a CD subfolder and /t/F/Linux without one.
     */
    public void prepareOutputs() {
        addFileToDelete(getWebExecuteZip());
        addFileToDelete(getCdExecuteZip());
        if (getBuildTarget().getBuildWithVM() || getBuildTarget().getBuildNoVM()) {
            if (isBuildCd()) {
                if (isCdSubfolder()) {
                    // cdTempDir/<name>/<installer folder>
                    BuildFile cdRootDir = new BuildFile(getCdTempDir().getPath(),buildInstallerSubpath());
                    cdOutputs.configure(cdRootDir,getCdInstallerName());
                } else {
                    // cdTempDir/<installer folder>/<name>
                    BuildFile cdRootDir = new BuildFile(getCdTempDir().getPath(),InstallerFolders.folderName(1L));
                    cdOutputs.configure(new BuildFile(cdRootDir.getPath(),this.getBuildName()),getCdInstallerName());
                }
            }
            if (isBuildWeb()) {
                // webTempDir/<name>
                this.webOutputs.configure(new BuildFile(getWebTempDir().getPath(),this.getBuildName()),getWebInstallerName());
            }
        }
    }

    public BuildTarget getBuildTarget() {
        return this.buildTarget;
    }

    public boolean isBuildCd() {
        return this.buildCd;
    }

    public void setBuildCd(boolean buildCd) {
        this.buildCd = buildCd;
    }

	public boolean isCdSubfolder() {
		return cdSubfolder;
	}

	public void setCdSubfolder(boolean cdSubfolder) {
		this.cdSubfolder = cdSubfolder;
	}

	public boolean isBuildWeb() {
		return this.buildWeb;
	}

	public void setBuildWeb(boolean buildWeb) {
		this.buildWeb = buildWeb;
	}
    
    public BuildFile getCdTempDir() {
        return this.cdTempDir;
    }
    
    public void setCdTempDir(BuildFile cdTempDir) {
        this.cdTempDir = cdTempDir;
    }
    
    public BuildFile getWebTempDir() {
        return this.webTempDir;
    }
    
    public void setWebTempDir(BuildFile webTempDir) {
        this.webTempDir = webTempDir;
    }
    
    /**
     * Drops every path in both output sets; prepareOutputs has to run again before the output
     * getters return anything but null.
     */
    public void resetOutputs() {
        this.cdOutputs.reset();
        this.webOutputs.reset();
    }
    
    /**
     * These getters delegate to the OutputSets and return null before prepareOutputs, after
     * resetOutputs, or when neither a VM nor a no-VM build is selected.
     */
    public BuildFile getCdRootDir() {
        return this.cdOutputs.getRootDir();
    }
    
    public BuildFile getCdNoVmDir() {
        return this.cdOutputs.getNoVmDir();
    }
    
    public BuildFile getCdOutputFile() {
        return this.cdOutputs.getOutputFile();
    }
    
    public BuildFile getCdVmDir() {
        return this.cdOutputs.getVmDir();
    }
    
    public BuildFile getCdVmTargetFile() {
        return this.cdOutputs.getVmTargetFile();
    }
    
    public BuildFile getWebRootDir() {
        return this.webOutputs.getRootDir();
    }
    
    public BuildFile getWebNoVmDir() {
        return this.webOutputs.getNoVmDir();
    }
    
    public BuildFile getWebOutputFile() {
        return this.webOutputs.getOutputFile();
    }

    public BuildFile getWebVmDir() {
        return this.webOutputs.getVmDir();
    }
    
    public BuildFile getWebVmTargetFile() {
        return this.webOutputs.getVmTargetFile();
    }
    
    public String getInstallName() {
        // The default is written back to the field, so a later read no longer sees the blank name.
        // Substitution is applied on every call, so the result follows the current variable
        // values.
        if (this.installName == null || this.installName.trim().equals("")) {
            this.installName = "install";
        }
        return VariableFacade.getInstance().substitute(this.installName);
    }
    
    public void setInstallName(String name) {
        // The name is munged once here and stored; getInstallName does not munge it again.
        this.installName = NameManager.munge(name, false, false, false);
    }
    
    public void setBuildVm(boolean buildVm) {
        this.buildVm = buildVm;
    }

    public boolean isBuildVm() {
        return buildVm;
    }

    public void setShowSummary(boolean showSummary) {
        this.showSummary = showSummary;
    }

    public boolean isShowSummary() {
        return this.showSummary;
    }
    
    public void setListeners(Vector listeners) {
        this.listeners = listeners;
    }
    
    /**
     * Listeners are called in Vector order on the caller's thread. An exception from one listener
     * stops the rest and reaches the caller.
     */
    public void notifyProgress(String statement) {
        if (this.listeners != null) {
            Enumeration enum_obj = this.listeners.elements();
            while (enum_obj.hasMoreElements()) {
                ((BuildListener)enum_obj.nextElement()).statusChanged(statement);
            }
        }
    }
    
    public void notifyError(Exception ex) {
        if (this.listeners != null) {
            Enumeration enum_obj = this.listeners.elements();
            while (enum_obj.hasMoreElements()) {
                ((BuildListener)enum_obj.nextElement()).errorOccurred(ex);
            }
        }
    }

    /**
     * Runs at most once until resetBuildFlags or setNoVmBuilt(false). The static platform id is
     * set before the launchers and the prepare hook run, and the flag is set only when neither of
     * them throws.
     */
    public void runNoVmBuild() throws IOException, CopyException, BuildException {
        if (getBuildTarget().getBuildNoVM() && !isNoVmBuilt()) {
            PlatformInstallerBuilder.setPlatformId(getBuildTarget().getPlatformType().getId());
            prepareLaunchers(getWebVmFile());
            prepareNoVmBuild();
            setNoVmBuilt(true);
        }
    }
    
    /**
     * Unlike runNoVmBuild, this checks no flag, so each call repeats prepareLaunchers and
     * doFinishBuild.
     */
    public void finishBuildIfNeeded() throws IOException {
        if (getBuildTarget().getBuildWithVM() || getBuildTarget().getBuildNoVM()) {
            prepareLaunchers(getWebVmFile());
            doFinishBuild();
        }
    }
    
    public void doFinishBuild() throws IOException {
        
    }
    
    /**
     * Checks only getBuildWithVM(), not vmBuilt, so each call repeats the preparation; vmBuilt
     * just records that one finished.
     */
    public void runVmBuild() throws IOException, CopyException, BuildException {
       if (getBuildTarget().getBuildWithVM()) {
           PlatformInstallerBuilder.setPlatformId(getBuildTarget().getPlatformType().getId());
           prepareLaunchers(getWebVmFile());
           prepareVmBuild();
           setVmBuilt(true);
       }
    }
    
    
    public void prepareNoVmBuild() throws IOException, CopyException, BuildException {
        
    }

    public BuildFile getTempDir() {
        return tempDir;
    }
    
    public void setTempDir(BuildFile tempDir) {
        this.tempDir = tempDir;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }
    
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
    
    public void setUiMode(String uiMode) {
        this.uiMode = uiMode;
    }
    
    public String getUiMode() {
        return this.uiMode;
    }
    
    public BuildFile getInstallerFile() {
        return this.installerFile;
    }
    
    public void prepareVmBuild() throws IOException {
        
    }
    
    /**
     * Does nothing when the build log is null; logMessage behaves the same way.
     */
    public void logBuildStatus(String build, String outputName, String status, String platform) {
        if (this.buildLog != null) {
            this.buildLog.addPlatformResultWithOutput(build, outputName, status, platform);
        }
    }

    public void logMessage(String message, boolean verbose) {
        if (this.buildLog != null) {
            this.buildLog.addOtherError(message, verbose);
        }
    }

    /**
     * Clears the VM, no-VM and files-prepared flags. summaryLogged and the output paths are left
     * as they are.
     */
    public void resetBuildFlags() {
        setVmBuilt(false);
        setNoVmBuilt(false);
        setFilesPrepared(false);
    }
    
    public InstallerBuilder getBuildPaths() {
        return this.buildPaths;
    }
    
    public boolean isCancelled() {
        return this.isCancelled;
    }
    
    public void setCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

    /**
     * Label example: prefix "Linux", buildVm true and type T give "Linux+VM: T", passed through
     * BuildUtil.timestampLabel and logged against start.
     */
    public void logBuildDuration(boolean buildVm, Calendar start, String createPrefix, String type) {
        String VmType = "-VM";
        if (buildVm) {
            VmType = "+VM";
        }
        getBuildPaths().logTimestamp(BuildUtil.timestampLabel(createPrefix + VmType + ": " +type), start);
    }
    
    public String getPlatformName() {
        return getOutputName();
    }
    
    public void setParentBuilder(PlatformInstallerBuilder parentBuilder) {
        this.parentBuilder = parentBuilder;
    }
    
    public PlatformInstallerBuilder getParentBuilder() {
        return this.parentBuilder;
    }   

    public String findBundledVmPath(String platProp, int platformId) {
        return ChooseBundledVMs.getInstance().getVMExePathFromNamedProperty(platProp, platformId);
    }

    /**
     * The preparation step follows the buildVm field (setBuildVm), while the message, the
     * writability check and the finishing step follow the argument, so the two can differ. The
     * write check targets the VM folder or the NoVM folder, both of which are null until
     * prepareOutputs has configured the web set.
     */
    public void buildWebInstaller(boolean buildVm) throws IOException, CopyException, BuildException {
        if (isBuildWeb()) {
            if (isBuildVm()) {
                this.prepareWebBuild();
            }
            else{
            	this.prepareWebJvmSpecs();
            }
            // The start time is taken after preparation, so the logged duration covers only the
            // message, the write check and finishWebBuild.
            Calendar start = GregorianCalendar.getInstance();
            IAStatement statement = new IAStatement(IAResourceBundle.getValue ("Designer.Build.BuildInstaller.buildingCurInstaller"));
            statement.setVariable("#OS#",getPlatformName());
            statement.setVariable("#Type#",IAResourceBundle.getValue ("Designer.Build.BuildInstaller.buildWeb"));
            String vmType = IAResourceBundle.getValue ("Designer.Build.BuildInstaller.buildWithVM");
            if (!buildVm) {
                vmType = IAResourceBundle.getValue ("Designer.Build.BuildInstaller.buildWithoutVM");
            }
            statement.setVariable("#VMStatus#",vmType);
            getBuildPaths().logMessage(statement.output() + "...");
            notifyProgress(statement.output() + "...");
            if (buildVm) {
                getBuildPaths().canWriteFile(getWebVmDir());
            } else {
                getBuildPaths().canWriteFile(getWebNoVmDir());
            }
            finishWebBuild(buildVm);
            logBuildDuration(buildVm,start,TextPadding.pad(getPlatformName(),13),IAResourceBundle.getValue ("Designer.Build.BuildInstaller.buildWeb"));
        }
    }
    
    public void prepareWebBuild() throws IOException {
        
    }
    
    /**
     * When the web output path does not exist yet, a build-info entry is registered with the
     * InstallerBuilder instead. When it exists and the target has VM specs, the archive is
     * rewritten in place with jvmSpecsDir as its jvmspecs folder, but only for the six
     * spec-creation ids listed; any other id leaves it untouched.
     */
    public void prepareWebJvmSpecs() throws IOException, CopyException, BuildException {
    	if(!this.buildPaths.getWebOutputPath().exists()) {
            this.buildPaths.addBuildInfoEntry(this.buildPaths.getWebOutputPath(), 15, null, new BuildInfo (true, false, getBuildTarget().getPlatformType().getPlatformId(), getJvmSpecsDir()));
        } else {
         if (this.getBuildTarget().isVMSpecsApplicable()) {
        	 BuildInfo buildInfo = new BuildInfo(false, false, getBuildTarget().getPlatformType().getPlatformId(), getJvmSpecsDir());
        	 int platformIdForSpec = buildInfo.getPlatformIdForJVMSpecCreation();

        	 File dir = this.buildPaths.getWebOutputPath();
        	 if(platformIdForSpec == 4 || platformIdForSpec == 9 || platformIdForSpec == 7 || platformIdForSpec == 11 || platformIdForSpec == 10 || platformIdForSpec ==15){
        		 extractJvmSpecs(dir, dir.getAbsolutePath(), getJvmSpecsDir());
        	 }
          }
       }
    }
    
    /** Writes the web installer: the VM installer, or the installer without a VM. */
    public void finishWebBuild(boolean buildVm) throws IOException, CopyException, BuildException {
        if (buildVm) {
            buildVm(true);
        } else {
            buildWeb();
        }
    }

    /**
     * The preparation step is chosen by cdSubfolder and the platform type: the Mac platform type
     * gets prepareMacCdBuild with the argument, other types get prepareCdBuild, and a build
     * without a CD subfolder gets prepareCdJvmSpecs. finishCdBuild is always called with
     * promptUser false.
     */
    public void buildCdInstaller(boolean buildVm) throws IOException, CopyException, BuildException {
        if (isBuildCd()) {
            if (isCdSubfolder()) {
                if (getBuildTarget().getPlatformType() == BuildTarget.MAC_BUILD_PLATFORM) {
                    prepareMacCdBuild(buildVm);                    
                } else {
                    this.prepareCdBuild();
                }
            }else{
            	this.prepareCdJvmSpecs();
            }
            Calendar start = GregorianCalendar.getInstance();
            IAStatement statement = new IAStatement(IAResourceBundle.getValue ("Designer.Build.BuildInstaller.buildingCurInstaller"));
            statement.setVariable("#OS#",getPlatformName());
            statement.setVariable("#Type#",IAResourceBundle.getValue ("Designer.Build.BuildInstaller.buildCD"));
            String vmType = IAResourceBundle.getValue ("Designer.Build.BuildInstaller.buildWithVM");
            if (!buildVm) {
                vmType = IAResourceBundle.getValue ("Designer.Build.BuildInstaller.buildWithoutVM");
            }
            statement.setVariable("#VMStatus#",vmType);
            getBuildPaths().logMessage(statement.output() + "...");
            notifyProgress(statement.output() + "...");
            if (buildVm) {
                this.buildPaths.canWriteFile(getCdVmDir());
            } else {
                this.buildPaths.canWriteFile(getCdNoVmDir());
            }
            finishCdBuild(buildVm, false);
            logBuildDuration(buildVm,start,TextPadding.pad(getPlatformName(),13),IAResourceBundle.getValue ("Designer.Build.BuildInstaller.buildCD"));
        }
    }
    
    /**
     * Same decision as prepareWebJvmSpecs, applied to the CD output path. The entry registered for
     * a missing path is built with false instead of true as its first flag.
     */
    public void prepareCdJvmSpecs() throws IOException, CopyException, BuildException {
    	if(!this.buildPaths.getCdOutputPath().exists()) {
            this.buildPaths.addBuildInfoEntry(this.buildPaths.getCdOutputPath(), 15, null, new BuildInfo (false, false, getBuildTarget().getPlatformType().getPlatformId(), getJvmSpecsDir()));
        } else {
         if (this.getBuildTarget().isVMSpecsApplicable()) {
        	 BuildInfo buildInfo = new BuildInfo(false, false, getBuildTarget().getPlatformType().getPlatformId(), getJvmSpecsDir());
        	 int platformIdForSpec = buildInfo.getPlatformIdForJVMSpecCreation();

        	 File dir = this.buildPaths.getCdOutputPath();
        	 if(platformIdForSpec == 4 || platformIdForSpec == 9 || platformIdForSpec == 7 || platformIdForSpec == 11 || platformIdForSpec == 10 || platformIdForSpec ==15){
        		 extractJvmSpecs(dir, dir.getAbsolutePath(), getJvmSpecsDir());
        	 }
          }
       }
    }
    
    public void prepareCdBuild() throws IOException {
        
    }
    
    public void prepareMacCdBuild(boolean buildvm) throws IOException {
        
    }
    
    /** Writes the CD-ROM installer: the VM installer, or the installer without a VM. */
    public void finishCdBuild(boolean buildvm, boolean promptUser) throws IOException {
        if (buildvm) {
            buildVmInstaller(true, false);
        } else {
            buildCdrom();
        }
    }
    
    /**
     * Wraps FileCopyException in a CopyException carrying the source file's name; a CopyException
     * thrown by CopyFile.copyFile itself passes through unchanged.
     */
    public CopyResult copyInstallerFile(File targetInstallerFile, File cdTargetInstallerFile) throws CopyException, IOException {
        try {
            return CopyFile.copyFile(targetInstallerFile, cdTargetInstallerFile);
        } catch (FileCopyException e) {
            // the builders catch a failed copy of an installer file under this name
            throw new CopyException(e.getMessage(), targetInstallerFile.getName());
        }
    }

    public boolean isVmBuilt() {
        return this.vmBuilt;
    }
    
    public void setVmBuilt(boolean vmBuilt) {
        this.vmBuilt = vmBuilt;
    }

    public boolean isNoVmBuilt() {
        return noVmBuilt;
    }
    
    public void setNoVmBuilt(boolean noVmBuilt) {
        this.noVmBuilt = noVmBuilt;
    }
    
    /**
     * Runs only when a VM build, a CD subfolder or the summary is selected, and only while
     * summaryLogged is false. The CD entry is keyed by cdExecuteZip and the web entry by
     * webExecuteZip, both with the target's platform id. The timestamp measures this method alone.
     */
    public void finalizeBuild() {
        Calendar start = GregorianCalendar.getInstance();
        if ((isBuildVm()||isCdSubfolder()||isShowSummary()) && !isSummaryLogged()) {
            if (isCdSubfolder()) {
                this.getBuildPaths().addBuildInfoEntry(getCdExecuteZip(), getBuildTarget().getPlatformType().getPlatformId(), null, new BuildInfo (false, true, getOutputName(), getBuildTarget().getPlatformType().getPlatformId(), getJvmSpecsDir()));
            }
            if (isBuildVm()||isShowSummary()) {
                getBuildPaths().addBuildInfoEntry(getWebExecuteZip(), getBuildTarget().getPlatformType().getPlatformId(), null, new BuildInfo (true, true, getOutputName()));
            }
            setSummaryLogged(true);
            getBuildPaths().logTimestamp(BuildUtil.summaryTimestampLabel(getPlatformName()), start);
        }        
    }
    
    public boolean isSummaryLogged() {
        return summaryLogged;
    }
    
    public void setSummaryLogged(boolean summaryLogged) {
        this.summaryLogged = summaryLogged;
    }
    
    /**
     * Reports the exception with the platform name filled in, then marks both the web and the CD
     * no-VM results as FAILURE.
     */
    public void logVmBuildError(IOException ioe) {
        IAStatement statement = new IAStatement(IAResourceBundle.getValue ("Designer.Build.BuildInstaller.genPlatformVMInstallerError"));
        statement.setVariable("#PLATFORM#",getPlatformName());
        getBuildPaths().reportException(ioe,statement.toString());
        logBuildStatus(getBuildTarget().getPlatformType().getBuildLogWebNoVmName(), getOutputName(), "FAILURE", getBuildPaths().getPlatformName());
        logBuildStatus(getBuildTarget().getPlatformType().getBuildLogCdNoVmName(), getOutputName(), "FAILURE", getBuildPaths().getPlatformName());
    }

    /**
     * Does nothing unless web is selected. The InstallerBuilder's isVmEnabled() decides between
     * recording the installer location plus a SUCCESS result, and a FAILURE result. When
     * ZGUtil.MACOSX is set, the recorded path and the message name <install name>.app in the
     * output file's folder instead of the output file.
     */
    public void reportWebResult() {
        if (isBuildWeb()) {
            if (getBuildPaths().isVmEnabled()) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue ("Designer.Build.BuildInstaller.curInstallerIsLocatedAt"));
                statement.setVariable("#OS#",getPlatformName());
                statement.setVariable("#VMStatus#",IAResourceBundle.getValue ("Designer.Build.BuildInstaller.buildWithoutVM"));
                getBuildPaths().getBuildOptions().setWebInstallerFile(getBuildTarget().getPlatformType(), false, getWebOutputFile());
                if (ZGUtil.MACOSX) {
                    this.buildPaths.getBuildOptions().setWebInstallerPath(getBuildTarget().getPlatformType(),getBuildTarget().getOutputDir(),new File(getWebOutputFile().getParentFile().getAbsolutePath() + File.separator + getInstallName() + ".app"));
                } else {
                    getBuildPaths().getBuildOptions().setWebInstallerPath(getBuildTarget().getPlatformType(),getBuildTarget().getOutputDir(),getWebOutputFile());
                }
                if (getBuildTarget().getPlatformType().getVmPlatformName()==null){
                	logBuildStatus(getBuildTarget().getPlatformType().getBuildLogWebNoVmName(), getOutputName(), "SUCCESS", null);
                }
                else {
                	logBuildStatus(getBuildTarget().getPlatformType().getBuildLogWebNoVmName(), getOutputName(), "SUCCESS", null);
                }	
                statement.setVariable("#Type#",IAResourceBundle.getValue ("Designer.Build.BuildInstaller.buildWeb"));
                if (ZGUtil.MACOSX) {
                    notifyProgress(statement + ": \n"+getWebOutputFile().getParentFile().getAbsolutePath() + File.separator + getInstallName() + ".app");
                } else {
                    notifyProgress(statement + ": \n"+getWebOutputFile().getAbsolutePath());
                }
            } else {
                logBuildStatus(getBuildTarget().getPlatformType().getBuildLogWebNoVmName(), getOutputName(), "FAILURE", getBuildPaths().getPlatformName());
            }
        }
    }
    

    /**
     * Same pattern as reportWebResult for the CD output, always recording the output file itself
     * with no .app path.
     */
    public void reportCdResult() {
		if (isBuildCd()) {
            if (getBuildPaths().isVmEnabled()) {
                IAStatement statement = new IAStatement(IAResourceBundle.getValue ("Designer.Build.BuildInstaller.curInstallerIsLocatedAt"));
                statement.setVariable("#OS#",getPlatformName());
                statement.setVariable("#VMStatus#",IAResourceBundle.getValue ("Designer.Build.BuildInstaller.buildWithoutVM"));
                this.buildPaths.getBuildOptions().setCdInstallerFile(getBuildTarget().getPlatformType(), getCdOutputFile());
                this.buildPaths.getBuildOptions().setCdInstallerPath(getBuildTarget().getPlatformType(),getBuildTarget().getOutputDir(),getCdOutputFile());
                if (getBuildTarget().getPlatformType().getVmPlatformName()==null){
                	logBuildStatus(getBuildTarget().getPlatformType().getBuildLogCdNoVmName(), getOutputName(), "SUCCESS", null);
                }
                else{
                	logBuildStatus(getBuildTarget().getPlatformType().getBuildLogCdNoVmName(), getOutputName(), "SUCCESS", null);
                }
                statement.setVariable("#Type#",IAResourceBundle.getValue ("Designer.Build.BuildInstaller.buildCD"));
                notifyProgress(statement + ": \n"+getCdOutputFile().getAbsolutePath());
            } else {
                logBuildStatus(getBuildTarget().getPlatformType().getBuildLogCdNoVmName(), getOutputName(), "FAILURE", getBuildPaths().getPlatformName());
            }
        }
	}

	/**
	 * Valid exactly when the InstallerBuilder reports the base directory as writable.
	 */
	public boolean isBaseDirValid() {
	   boolean valid = true;
        if (!this.buildPaths.canWriteFile(getBaseDir())){
			valid = false;
		}
		return valid;
    }
    
    /**
     * Accepts one or more word characters, hyphens or dots. For example, "Linux_x86-64" passes,
     * while "my dir" (a space) and "" fail. A failure logs the invalid-directory message with
     * #PATH set to the name, and only a blank name also fills #PATH in the help text.
     */
    public boolean validateOutputDirectory() {
        if (isValidName()) {
            return true;
        }
        String msg = IAResourceBundle.getValue ("Designer.Build.Error.invalidOutputDirectory");
        String help;
        if (getOutputName().equals("")) {
            help = IAResourceBundle.getValue ("Designer.Build.Help.blankOutputDirectory");
        } else {
            help = IAResourceBundle.getValue ("Designer.Build.Help.invalidOutputDirectory");
        }
        IAStatement statement = new IAStatement(msg);
        statement.setVariable("#PATH", getOutputName());
        IAStatement helpStatement = new IAStatement(help);
        if (getOutputName().equals("")) {
            helpStatement.setVariable("#PATH", getOutputName()); 
        }
        this.buildPaths.logException(statement.toString(), helpStatement.toString(), -1, null);
        return false;
    }
    
    private boolean isValidName() {
        // \w already covers digits and the underscore, so the extra classes add only the hyphen
        // and the dot.
        return TextUtil.matches(getOutputName(), "^[\\w\\d\\-\\.\\_]+$");
    }
    
    /**
     * Writes the output folder to the InstallerBuilder's log only when a VM or no-VM build is
     * selected.
     */
    public void registerOutputDir(File targetDir) {
        if (getBuildTarget().getBuildNoVM() || getBuildTarget().getBuildWithVM()) {
            this.buildPaths.writeLog(getBuildTarget().getPlatformType().getPlatformId(),getOutputName(),targetDir);
        }        
    }  
    
    /**
     * Matches .jvm files by the description inside them rather than by file name. Every listed
     * folder is scanned again for each wanted description, and each candidate is parsed. A file
     * matching several descriptions is added once, since Vector.contains uses BuildFile equality.
     */
    public void copyMatchingJvmSpecs(Properties session, ArrayList targetSpecDirs, BuildFile workingResourceDir){
    	Vector matchingFiles = new Vector<>();
    	Vector jvmSpecsToBundle = this.getBuildTarget().getJvmResolutionFileSpecs();
    	// With no specs to bundle, the session gets no keys at all, not even the total.
    	if(jvmSpecsToBundle == null || jvmSpecsToBundle.isEmpty()) {
			return;
		}
    	// For each JVM spec to bundle, collect the .jvm files in targetSpecDirs with that description
    	for (Enumeration en = jvmSpecsToBundle.elements(); en.hasMoreElements();) {
    		String nextSpecDescription = (String) en.nextElement();
    		File[] foundFiles = listFilesMatching(targetSpecDirs, new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					if(name.endsWith(".jvm")){
						return true;
					} else {
						return false;
					}
				}
    		});
    		// parse each .jvm file
    		for (int i = 0; foundFiles != null && i < foundFiles.length; i++) {
    			JVMResolutionSpecParserImpl parser = new JVMResolutionSpecParserImpl();
    			try {
					// Any parse failure, including a null description, is printed and that file is
					// skipped.
					if(parser.parseJVMFile(foundFiles[i]).getDescription().equals(nextSpecDescription)){
						BuildFile fileToAdd = new BuildFile(foundFiles[i]);
						if(!matchingFiles.contains(fileToAdd)){
							matchingFiles.add(fileToAdd);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
    			
    		}
    		
    	}
    	// With no matches, the resource folder is not created and no session keys are written.
    	if (matchingFiles.isEmpty()) return;
    	if(!workingResourceDir.exists()){
    		workingResourceDir.mkdirs();
    	}
    	// The total is set after copying, so it equals the number of build.jvmspec.N keys; the
    	// index advances only on success, keeping the keys gap-free from 0.
    	int i=0;
    	for(Enumeration en = matchingFiles.elements(); en.hasMoreElements();){
    		BuildFile next = (BuildFile) en.nextElement();
    		try {
				// The copy keeps the source's file name, taken after its last separator, inside
				// workingResourceDir.
				BuildFile copiedFile = new BuildFile(workingResourceDir, next.getAbsolutePath().substring(next.getAbsolutePath().lastIndexOf(File.separator)+1));
				if(!copiedFile.exists()) copiedFile.createNewFile();
				CopyFile.copyFile(next, copiedFile);
				// For example, a.jvm, b.jvm and c.jvm with b failing to copy give
				// build.jvmspec.0=a.jvm, build.jvmspec.1=c.jvm and a total of "2".
				session.put("build.jvmspec." + i, copiedFile.getName());
				i++;
			} catch (CopyException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	session.put("build.jvmspec.total.num", "" + i);

    }
    /**
     * Two passes over the folders: the first counts matches to size the array, and the second
     * fills it. A folder whose listing returns null is skipped in both passes. Every element of
     * dirsList must be a File. Returns null rather than an empty array when nothing matches, which
     * the caller's loop guard handles.
     */
    private File[] listFilesMatching (ArrayList dirsList, final FilenameFilter ff){
    	int totalFoundFound = 0;
    	for (File next : (ArrayList<File>) dirsList) {
			File[] filesFoundFromThisGuy = next.listFiles(ff);
    		if (filesFoundFromThisGuy != null) totalFoundFound = totalFoundFound + filesFoundFromThisGuy.length;
		}
    	if(totalFoundFound > 0){
    		File[] filesFound = new File[totalFoundFound];
        	int runningCount = 0;
        	for (File next : (ArrayList<File>) dirsList) {
    			File[] filesFoundFromThisGuy = next.listFiles(ff);
    			for(int i=0; filesFoundFromThisGuy != null && i < filesFoundFromThisGuy.length; i++){
    				filesFound[runningCount] = filesFoundFromThisGuy[i];
    	    		runningCount++;
    			}
    		}
    	
    		return filesFound;
    	} else {
    		return null;
    	}
    }
    

    /**
     * Returns the jvmspecs directory inside the base directory.
     * 
     * @return BuildFile jvmspecs directory location
     */
    public BuildFile getJvmSpecsFolder() {
    	return getJvmSpecsDir();
    }

    // ---- steps and settings the platform builders share ----

    /** The build target this builder makes installers for. */
    public BuildTarget getPlatform() {
        return getBuildTarget();
    }

    public void setInstDataDir(BuildFile instDataDir) {
        this.instDataDir = instDataDir;
    }

    public BuildFile getInstDataDir() {
        return this.instDataDir;
    }

    public void setCdromOutputDir(BuildFile cdromOutputDir) {
        this.cdromOutputDir = cdromOutputDir;
    }

    public BuildFile getCdromOutputDir() {
        return this.cdromOutputDir;
    }

    /** The Unix target whose archive the other Unix targets share when not optimized per platform. */
    public void setPrimaryUnixTarget(PlatformInstallerBuilder primaryUnixTarget) {
        this.primaryUnixTarget = primaryUnixTarget;
    }

    public PlatformInstallerBuilder getPrimaryUnixTarget() {
        return this.primaryUnixTarget;
    }

    public void setWebBuildDir(BuildFile webBuildDir) {
        this.webBuildDir = webBuildDir;
    }

    public BuildFile getWebBuildDir() {
        return this.webBuildDir;
    }

    public void setCdBuildDir(BuildFile cdBuildDir) {
        this.cdBuildDir = cdBuildDir;
    }

    public BuildFile getCdBuildDir() {
        return this.cdBuildDir;
    }

    /** The archive an installer without a VM is made from. */
    public void setSourceArchive(BuildFile sourceArchive) {
        this.sourceArchive = sourceArchive;
    }

    public BuildFile getSourceArchive() {
        return this.sourceArchive;
    }

    /** The bundled VM pack of a VM build (null when none was found). */
    public void setBundledVmFile(BuildFile bundledVmFile) {
        // Shares the tempDir field with setTempDir and setVmSource, so the last of the three calls
        // wins.
        setTempDir(bundledVmFile);
    }

    public BuildFile getBundledVm() {
        return getTempDir();
    }

    public void setVmSource(String vmSourcePath) {
        // A null path clears the field instead of building a file from null.
        setTempDir(vmSourcePath == null ? null : new BuildFile(vmSourcePath));
    }

    public String getVmPlatform() {
        return getBuildTarget().getPlatformType().getVmPlatformName();
    }

    /** Deletes an output archive of an earlier build; one that cannot be deleted is reported later. */
    public void deleteZipFile(BuildFile zipFile) {
        // A file that is missing or deleted at once needs nothing more; one that cannot be deleted
        // is queued for reportUndeletedFiles.
        if (zipFile != null && zipFile.exists() && !zipFile.delete()) {
            addFileToDelete(zipFile);
        }
    }

    /** The folder of this platform's files under the installer image. */
    public BuildFile unixDirFor(BuildFile installerImagePath) {
        // Identity here: this platform's files sit directly in the installer image.
        return installerImagePath;
    }

    /** Picks the native launchers of the target; only builders with native launchers do anything. */
    public void prepareLaunchers(FlexeraFile vmDir) {
    }

    /** Writes the web installer without a VM from the source archive. */
    public void buildWeb() throws IOException {
    }

    /** Writes the CD-ROM installer without a VM from the source archive. */
    public void buildCdrom() throws IOException {
    }

    /** Writes the installer that carries or looks for a VM, for the web or the CD-ROM. */
    public void buildVmInstaller(boolean deleteTempFiles, boolean forWebInstaller) throws IOException {
    }

    /**
     * The web variant of buildVmInstaller: doCleanBuild becomes deleteTempFiles, and
     * forWebInstaller is true.
     */
    public void buildVm(boolean doCleanBuild) throws BuildException, IOException {
        buildVmInstaller(doCleanBuild, true);
    }

    /** The same CD-ROM step, for builders that tell a prompt for the next media apart. */
    public void buildCdInstaller(boolean buildVm, boolean promptUser) throws IOException, CopyException, BuildException {
        // promptUser is dropped; the one-argument version does the work.
        buildCdInstaller(buildVm);
    }

    /** Makes the output folders of the selected installers. */
    public void prepareBuild() throws IOException {
        // prepareOutputs must come first, because the root folders are null until it configures
        // the output sets. Only the roots are created; the VM and NoVM subfolders are not.
        prepareOutputs();
        mkdirsOf(getWebRootDir());
        mkdirsOf(getCdRootDir());
    }

    /**
     * Ignores null, so a kind that was not configured is simply skipped.
     */
    private static void mkdirsOf(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    /** Runs the steps of a build with or without a VM: execute zips, classes zips, web and CD-ROM installers. */
    public void beginBuild(boolean buildVm) throws IOException, BuildException {
        // Web runs before CD, and within each kind the execute zip and classes zip come before the
        // installer. Any exception in the web steps skips the CD steps. A CopyException becomes an
        // IOException holding its toString, so callers see only IOException and BuildException.
        try {
            if (isBuildWeb()) {
                createWebExecuteZip();
                createWebClassesZip();
                buildWebInstaller(buildVm);
            }
            if (isBuildCd()) {
                createCdExecuteZip(buildVm);
                createCdClassesZip();
                buildCdInstaller(buildVm, false);
            }
        } catch (CopyException ce) {
            throw new IOException(ce.toString());
        }
    }

    /**
     * Sets only the flag matching the build kind; the other flag keeps its value.
     */
    public void endBuild(boolean buildVm) {
        if (buildVm) {
            setVmBuilt(true);
        } else {
            setNoVmBuilt(true);
        }
    }

    /**
     * Only the queued deletions are retried and reported; outputs and flags stay as they are.
     */
    public void cleanUpBuild() {
        reportUndeletedFiles();
    }

    /** The web execute zip is the one set up with the paths; builders that make their own replace it. */
    public void createWebExecuteZip() throws IOException {
    }

    public void createWebClassesZip() throws IOException, BuildException {
    }

    public void createCdExecuteZip(boolean buildVm) throws IOException {
    }

    public void createCdClassesZip() throws IOException, BuildException {
    }

    public void logBuildResult(String platformName, String outputDir, String status, String reason) {
        logBuildStatus(platformName, outputDir, status, reason);
    }

    /** Where the installers of this target are written. */
    public String getOutputDirectory() {
        return getBuildTarget().getOutputDir();
    }

    public BuildFile getVmInstallerFile() {
        return getWebVmTargetFile();
    }

    public BuildFile getNoVmInstallerFile() {
        return getWebOutputFile();
    }

    /** The application bundle of the CD-ROM installer without a VM. */
    public BuildFile getCdInstallerDir() {
        // <NoVM folder of the CD set>/<install name>.app; getCdVmInstallerDir builds the same name
        // under the VM folder.
        return new BuildFile(getCdNoVmDir(), getInstallName() + ".app");
    }

    public BuildFile getCdVmInstallerDir() {
        return new BuildFile(getCdVmDir(), getInstallName() + ".app");
    }

    public BuildFile getWebBundleDir() {
        return getWebOutputDir();
    }

    public BuildFile getCdBundleDir() {
        return getCdOutputDir();
    }

    public String getInstallerUiMode() {
        return getUiMode();
    }

    /** The project file the build was started with. */
    public File getProjectSourceFile() {
        return getBuildPaths().getInstaller().getProjectFile();
    }

    /** The Mac resources of the build: launcher, icons, PkgInfo. */
    public BuildFile getMacResourcesDir() {
        // A fixed subfolder path under ZGUtil.getResourceDirectory(), not under this target's base
        // directory; getAuthenticatorDir does the same with another subfolder.
        return new BuildFile(ZGUtil.getResourceDirectory().getPath() + File.separator + "launchanywheres", "macosx");
    }

    /** The helper tools of the Mac authenticator. */
    public BuildFile getAuthenticatorDir() {
        return new BuildFile(ZGUtil.getResourceDirectory().getPath() + File.separator + "nativetools", "macosx");
    }

    /** Where the uninstaller and launcher zips of this target are made. */
    public BuildFile getUtilityZipDir() {
        // Both this and getJreWorkDir sit under baseDir, so they depend on the installer file
        // given to setupPaths.
        return new BuildFile(getBaseDir(), "utility");
    }

    /** Where a bundled VM is unpacked while the installer is made. */
    public BuildFile getJreWorkDir() {
        return new BuildFile(getBaseDir(), "jre");
    }

    /** Whether user data of older installers is converted into the new bundle. */
    public boolean isUserDataConversionEnabled() {
        return false;
    }

    /**
     * The source folder a builder takes its installer files from (the installer image); builders
     * that take them from elsewhere answer their own.
     */
    public BuildFile withSource(BuildFile source) {
        // Routes through resolveInstallerFile, so it returns the argument unchanged unless that
        // method is overridden.
        return resolveInstallerFile(source);
    }

    /** Whether the web installer's files are staged in a folder of this target (its web temp folder). */
    public boolean hasWebStagingDir() {
        return getWebTempDir() != null;
    }

    public BuildFile getWebStagingDir() {
        return getWebTempDir();
    }

    /** The folder under the web staging folder the installer is written to. */
    public BuildFile getWebStagingFile() {
        // Falls back to the web temp folder while the web root is null, i.e. before
        // prepareOutputs, after resetOutputs, or when no build is selected; getCdStagingFile works
        // the same way for the CD set.
        return getWebRootDir() != null ? getWebRootDir() : getWebTempDir();
    }

    public boolean hasCdStagingDir() {
        return getCdTempDir() != null;
    }

    public BuildFile getCdStagingDir() {
        return getCdTempDir();
    }

    public BuildFile getCdStagingFile() {
        return getCdRootDir() != null ? getCdRootDir() : getCdTempDir();
    }

    /** Whether the installer files were already copied to the outputs in this build. */
    public void setFilesPrepared(boolean filesPrepared) {
        this.filesPrepared = filesPrepared;
    }

    public boolean areFilesPrepared() {
        return this.filesPrepared;
    }

    /** Logs that the VM pack went into the installer of the platform. */
    public void reportVmBundled(String vmName, int platformId) {
        // Message form: "<platform name>: bundled VM <vm name> (platform <id>)", sent through the
        // InstallerBuilder's logMessage.
        getBuildPaths().logMessage(getPlatformName() + ": bundled VM " + vmName + " (platform " + platformId + ")");
    }

    /** Records the finished installers without a VM in the build results and the log. */
    public void finishNoVmInstaller() throws IOException {
        // Web result first, then CD; each does nothing when its kind is not selected.
        reportWebResult();
        reportCdResult();
    }
    
    /**
     * Defines whether this platform/build target is supported; true here.
     */
    public boolean isSupported() {
    	return true;
    }

    /**
     * Copies the Verify.jar to the destination folder.
     * 
     * @param jvmSpecFolder JVM Specs Directory
     * @param resourceDir Resource directory for a platform/build target
     */
    public void copyVerifyJar(BuildFile jvmSpecFolder, BuildFile resourceDir) throws IOException {
    	// Does nothing when the spec folder is missing. resourceDir is created with mkdir, which
    	// makes a single level, and Verify.jar is copied only when present. A CopyException is
    	// printed and swallowed, while other IOExceptions reach the caller.
    	try {
	    	if(!jvmSpecFolder.exists()) return;
	    	
	    	if(!resourceDir.exists()) {
	    		resourceDir.mkdir();
	    	}
	    	BuildFile verifyJarSource = new BuildFile(jvmSpecFolder, "Verify.jar");
	    	
	    	if(verifyJarSource != null && verifyJarSource.exists()) {
	    		CopyFile.copyFile(verifyJarSource, new BuildFile(resourceDir, "Verify.jar"));
	    	}
    	} catch (CopyException ex) {
    		ex.printStackTrace();
    	}
    }

    /**
     * Output locations of one installer kind (web or CD): a root directory, an optional
     * VM subfolder with its target file, and the no-VM folder with the output file.
     */
    public class OutputSet {
        /**
         * Fixed at construction from the target's canBundleVM(); configure reads it to choose the
         * layout.
         */
        private boolean bundleVm;
        private boolean enabled;
        private BuildFile rootDir;
        private BuildFile vmDir;
        private BuildFile noVmDir;
        private BuildFile vmTargetFile;
        private BuildFile outputFile;

        public OutputSet(boolean bundleVm, boolean enabled) {
            this.bundleVm = bundleVm;
            this.enabled = enabled;
        }

        public void configure(BuildFile rootDir, String fileName) {
            setRootDir(rootDir);
            if (canBundleVm()) {
                setVmDir(new BuildFile(getRootDir().getPath(), "VM"));
                setVmTargetFile(new BuildFile(getVmDir().getPath(), fileName));
                setVmTargetFile(new BuildFile(getVmDir().getPath(), fileName));
                setNoVmDir(new BuildFile(getRootDir().getPath(), "NoVM"));
            } else {
                setNoVmDir(getRootDir());
            }
            setOutputFile(new BuildFile(getNoVmDir().getPath(), fileName));
        }

        public BuildFile getRootDir() {
            return rootDir;
        }

        public void setRootDir(BuildFile rootDir) {
            this.rootDir = rootDir;
        }

        public BuildFile getNoVmDir() {
            return noVmDir;
        }

        public void setNoVmDir(BuildFile noVmDir) {
            this.noVmDir = noVmDir;
        }

        public BuildFile getOutputFile() {
            return outputFile;
        }

        public void setOutputFile(BuildFile outputFile) {
            this.outputFile = outputFile;
        }

        public BuildFile getVmDir() {
            return vmDir;
        }

        public void setVmDir(BuildFile vmDir) {
            this.vmDir = vmDir;
        }

        public BuildFile getVmTargetFile() {
            return vmTargetFile;
        }

        public void setVmTargetFile(BuildFile vmTargetFile) {
            this.vmTargetFile = vmTargetFile;
        }

        /**
         * Clears only the paths; bundleVm and enabled are kept, so configure can be called again.
         */
        public void reset() {
            rootDir = null;
            vmDir = null;
            noVmDir = null;
            vmTargetFile = null;
            outputFile = null;
        }

        public boolean canBundleVm() {
            return bundleVm;
        }
    }
    
}
