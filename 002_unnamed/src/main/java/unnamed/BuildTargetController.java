/*
 * Turns the build targets of one build configuration into platform installer builders, configures
 * each one from the configuration's distribution settings, and then drives them as a group. The
 * constructor resolves the output folders first, so that createTargets can hand those folders to
 * every builder it adds. Each addTarget call configures the builder, registers it and then
 * recomputes the single-target flags of all builders, because those flags depend on how many
 * targets exist so far. Unix builders share one base builder, which is made on demand, and can be
 * linked to a primary generic Unix target. The remaining methods loop over the registered builders
 * to prepare, finish, flush, reset, validate or query them.
 */
package unnamed;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Create targets for a set of buildConfiguration
 */
public class BuildTargetController {
	private com.zerog.ia.designer.build.BuildConfiguration buildConfiguration;
	private InstallerBuilder project;
	/**
	 * Registered builders in insertion order; the group methods iterate it, and the single-target
	 * count reads it.
	 */
	private java.util.Vector targets;
	private BuildFile outputDir;
	private BuildFile webOutputDir;
	private BuildFile cdromOutputDir;
	private BuildFile mergeModulesDir;
	private BuildFile instDataDir;
	/**
	 * Listeners handed to each builder as it is configured; addExtraItem keeps nulls and equal
	 * duplicates out.
	 */
	private java.util.Vector extraItems;
	/**
	 * Shared parent of the Unix builders: the first builder whose class is exactly UnixBuilder, or
	 * a generic Unix builder named BaseUnix that getBaseUnixTarget makes when none exists.
	 */
	private UnixBuilder baseUnixTarget = null;
	/**
	 * The first generic Unix builder added while per-platform web or CD optimization is on;
	 * builders registered before it are relinked to it at that moment.
	 */
	private PlatformInstallerBuilder primaryUnixTarget = null;
	private com.zerog.ia.installer.Installer installer = null;

public BuildTargetController(InstallerBuilder project, com.zerog.ia.designer.build.BuildConfiguration config) {
	super();
	this.installer = project.getInstaller();
	targets = new java.util.Vector();
	buildConfiguration = config;
	this.project = project;
	extraItems = new java.util.Vector();
	// Runs last because it reads both the configuration and the project assigned above.
	initOutputLocations();
}
/**
 * creates targets for this controller
 */
public void createTargets() {
	com.zerog.ia.designer.build.BuildTarget buildTarget;
	PlatformInstallerBuilder newBuilder = null;
	java.util.Vector buildTargets = buildConfiguration.getBuildTargets();
	for(Iterator i = buildTargets.iterator(); i.hasNext();) {
		buildTarget = (com.zerog.ia.designer.build.BuildTarget) i.next();
		// A target that asks for neither a bundled VM nor a VM-less installer gets no builder.
		if ((buildTarget.getBuildWithVM() == false) && (buildTarget.getBuildNoVM())==false)
			continue;
		
		// A null or blank output folder falls back to the platform type's default, and the target
		// keeps that new value.
		if ((buildTarget.getOutputDir() == null) || (buildTarget.getOutputDir().trim().equals("")))
			buildTarget.setOutputDir(buildTarget.getPlatformType().getDefaultOutputDirectory());

		// Every branch passes the folder through uniqueOutputDir, so two targets with the same
		// folder name, compared ignoring case, get distinct names.
		if (buildTarget.getPlatformType() == com.zerog.ia.designer.build.BuildTarget.PURE_JAVA_BUILD_PLATFORM)
			newBuilder = new PureJavaBuilder(buildTarget, uniqueOutputDir(buildTarget.getOutputDir()), project, project.getSourceDirectory(), buildConfiguration);
		else if (buildTarget.getPlatformType() == com.zerog.ia.designer.build.BuildTarget.GENERIC_UNIX_BUILD_PLATFORM)
			newBuilder = new GenericUnixTargetBuilder(buildTarget, uniqueOutputDir(buildTarget.getOutputDir()), project, project.getSourceDirectory(), buildConfiguration);
		else if (buildTarget.getPlatformType() == com.zerog.ia.designer.build.BuildTarget.AIX_BUILD_PLATFORM
					||  buildTarget.getPlatformType() == com.zerog.ia.designer.build.BuildTarget.UNIX_ALL_BUILD_PLATFORM
					||  buildTarget.getPlatformType() == com.zerog.ia.designer.build.BuildTarget.LINUX_BUILD_PLATFORM
					||	buildTarget.getPlatformType() == com.zerog.ia.designer.build.BuildTarget.SOLARIS_BUILD_PLATFORM
					|| buildTarget.getPlatformType() == com.zerog.ia.designer.build.BuildTarget.HPUX_BUILD_PLATFORM)
			newBuilder = new UnixVmBuilder(buildTarget, uniqueOutputDir(buildTarget.getOutputDir()), project, project.getSourceDirectory(), buildConfiguration);
		else if ((buildTarget.getPlatformType() == com.zerog.ia.designer.build.BuildTarget.WINDOWS_BUILD_PLATFORM || buildTarget.getPlatformType() == com.zerog.ia.designer.build.BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM)){
			newBuilder = new FlexeraWin32Builder(buildTarget, uniqueOutputDir(buildTarget.getOutputDir()), project, project.getSourceDirectory(), buildConfiguration);
			((FlexeraWin32Builder)newBuilder).setOutputFlags(installer.getLauncher64BitLaunchSetting());
		}else if (buildTarget.getPlatformType() == com.zerog.ia.designer.build.BuildTarget.MAC_BUILD_PLATFORM)
			newBuilder = new MacOSXInstallerBuilder(buildTarget, uniqueOutputDir(buildTarget.getOutputDir()), project, project.getSourceDirectory(), buildConfiguration);
		else {
			// unsupported platform type
			continue;
		}
		// Reached only when one of the branches above assigned newBuilder; an unknown platform
		// is skipped, and later targets still get their builders.
		addTarget(newBuilder);
	}
}
/**
 * Returns the desired name when no registered builder uses it; otherwise it appends _1, _2 and so
 * on until a name is free. For example, with Linux and Linux_1 taken it returns Linux_2. Null
 * stays null, and a name chosen here only counts as taken once its builder is registered through
 * addTarget.
 */
public String uniqueOutputDir(String desiredOutputDir) {
	if (desiredOutputDir == null) return null;
	if (!hasOutputDir(desiredOutputDir))
		return desiredOutputDir;
	int index = 1;
	String trialOutputDir = null;
	do {
		trialOutputDir = desiredOutputDir + "_" + index++;
	} while (hasOutputDir(trialOutputDir));

	return trialOutputDir;
}
/**
 * determines whether a target exists with the
 * indicated name on this installer
 */
public boolean hasOutputDir(String outputName) {
	PlatformInstallerBuilder target = null;
	for(Iterator iter = targets.iterator(); iter.hasNext();) {
		target = (PlatformInstallerBuilder) iter.next();
		// Builders with no output name never match.
		if (target.getOutputName()!=null && target.getOutputName().equalsIgnoreCase(outputName))
			return true;
	}
	return false;
}

public void addTarget(PlatformInstallerBuilder _target) {
	// The builder is configured before it is registered, so if it becomes the primary Unix target,
	// the relinking loop covers only earlier builders; the flags are recomputed afterwards because
	// one more target changes whether the build has a single target.
	configureTarget(_target);
	targets.add(_target);
	updateOptimizationFlags();
	return;
}
/**
 * Copies the distribution choices and UI mode onto the builder, gives it the shared listener list
 * and the output folders, and attaches it to the Unix base. With no configuration, only the
 * folder, name and Unix base steps run.
 */
private void configureTarget(PlatformInstallerBuilder _target) {
	if (buildConfiguration != null) {
		_target.setBuildCd(buildConfiguration.getBuildDistribution().isWantCdRomInstaller());
		_target.setBuildWeb(buildConfiguration.getBuildDistribution().isWantWebInstaller());
		_target.setCdSubfolder(buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformCdRom());
		_target.setBuildVm(buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb());
		_target.setShowSummary(buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformMerge());
		_target.setListeners(extraItems);
		// Both Windows platform types take the Windows UI mode; every other platform takes the
		// Unix one.
		if (_target.getBuildTarget().getPlatformType() == com.zerog.ia.designer.build.BuildTarget.WINDOWS_BUILD_PLATFORM||_target.getBuildTarget().getPlatformType() == com.zerog.ia.designer.build.BuildTarget.WINDOWS_PURE_64BIT_BUILD_PLATFORM)
			_target.setUiMode(buildConfiguration.getDefaultWindowsUIMode());
		else
			_target.setUiMode(buildConfiguration.getDefaultUnixUIMode());

		// With neither web nor CD per-platform optimization, each new Unix builder is linked to
		// the current primary target, which may still be null; otherwise the first generic Unix
		// builder becomes primary and every builder registered so far is linked to it.
		if ((buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb() == false
				&& buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformCdRom() == false))
				linkToPrimaryUnixTarget(_target);
		else if ((_target.getBuildTarget().getPlatformType() == com.zerog.ia.designer.build.BuildTarget.GENERIC_UNIX_BUILD_PLATFORM) && (primaryUnixTarget == null)) {
			primaryUnixTarget = _target;
			for(java.util.Iterator i = targets.iterator(); i.hasNext();) {
				PlatformInstallerBuilder t = (PlatformInstallerBuilder) i.next();
				linkToPrimaryUnixTarget(t);
			}
		}
	}

	_target.setInstDataDir(getInstDataDir());
	_target.setCdromOutputDir(getCdromOutputDir());
	// the folders the target's web and CD-ROM installers go in (prepareOutputs reads them)
	_target.setWebTempDir(webOutputDir);
	_target.setCdTempDir(getCdromOutputDir());
	_target.setInstallName(project.getBuildName());

	// The first base UnixBuilder (the class itself, not a platform's subclass) becomes the base. Any other Unix builder, including a later
	// base builder, is parented to the base, which is created on demand if none exists.
	if (_target.getClass() == UnixBuilder.class  && baseUnixTarget == null)
		setBaseUnixTarget((UnixBuilder) _target);
	else if (_target instanceof UnixBuilder)
		((UnixBuilder) _target).setParentBuilder(getBaseUnixTarget());
	return;
}
/**
 * Only Unix builders get a primary target; other builders are left as they are.
 */
private void linkToPrimaryUnixTarget(PlatformInstallerBuilder _target) {
	if (_target instanceof UnixBuilder)
		_target.setPrimaryUnixTarget(primaryUnixTarget);
}
public UnixBuilder getBaseUnixTarget() {
	// The base is made lazily and never joins the target list. configureTarget treats it as a Unix
	// builder and, because baseUnixTarget is already set, parents it to itself; the
	// setParentBuilder(null) call after it undoes that.
	if (baseUnixTarget == null) {
			com.zerog.ia.designer.build.BuildTarget target = new com.zerog.ia.designer.build.BuildTarget(com.zerog.ia.designer.build.BuildTarget.GENERIC_UNIX_BUILD_PLATFORM);
			baseUnixTarget = new GenericUnixTargetBuilder(target, "BaseUnix", project, project.getSourceDirectory(), buildConfiguration);
			configureTarget(baseUnixTarget);
			baseUnixTarget.setParentBuilder(null);
		}
	return baseUnixTarget;
}

/**
 * Without CD per-platform optimization, a builder gets a CD subfolder only if it builds a CD and
 * is the only target; without web optimization, the VM flag likewise needs web and a single
 * target. For example, one Linux target that wants a CD gets true, and adding a Windows target
 * resets both builders to false.
 */
private void updateOptimizationFlags() {
	boolean singleTarget = isSingleTarget();
	PlatformInstallerBuilder t = null;
	for(java.util.Iterator i = targets.iterator(); i.hasNext();) {
		t = (PlatformInstallerBuilder) i.next();
		if (buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformCdRom() == false) {
			t.setCdSubfolder((t.isBuildCd() && singleTarget));
		}
		if (buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb() == false) {
			t.setBuildVm((t.isBuildWeb() && singleTarget));
		}
		t.setDebugMode(singleTarget);
	} 
}

/**
 * Counts registered builders that ask for a VM or a VM-less installer, leaving out builders whose
 * class is exactly UnixBuilder; subclasses such as the generic Unix builder are counted.
 */
public int countBuildTargets() {
	int count = 0;
	PlatformInstallerBuilder t = null;
	for(java.util.Iterator i = targets.iterator(); i.hasNext();) {
		t = (PlatformInstallerBuilder) i.next();
		if ((t.getClass() == UnixBuilder.class) == false){
			if(t.getBuildTarget().getBuildNoVM()||t.getBuildTarget().getBuildWithVM())
				count++;

		}
	} 
	return count;
}

private boolean isSingleTarget() {
	return ((countBuildTargets()==1));
}

/**
 * Asks each builder, in registration order, to report the files it left undeleted.
 */
public void prepareAllTargets() {
	Enumeration e = targets.elements();
	while (e.hasMoreElements()) {
		PlatformInstallerBuilder b = ((PlatformInstallerBuilder) e.nextElement());
		b.reportUndeletedFiles();
	}
}

/**
 * Calls prepareOutputs on each builder in registration order.
 */
public void finishAllTargets() {
	Enumeration e = targets.elements();
	while (e.hasMoreElements()) {
		PlatformInstallerBuilder b = ((PlatformInstallerBuilder) e.nextElement());
		b.prepareOutputs();
	}
}

/**
 * Uses the configured output location after path-variable substitution, unless that location is
 * blank or names an existing file; otherwise it makes a folder named after the project under the
 * system temp directory.
 */
public void initOutputLocations() {

	if (buildConfiguration.getBuildOutputLocation() != null&&buildConfiguration.getBuildOutputLocation().trim().equals("")==false)
			{
				String s = buildConfiguration.getBuildOutputLocation();
				s = com.zerog.ia.installer.util.ZGPathManager.getInstance().getSubstitutedFilePath(s);
			
				outputDir = new BuildFile(s);
				
				if (outputDir.exists() && outputDir.isFile())	{
					System.err.println("BuildInstallers: chosen location is a file, using default location");
					outputDir = null;
				}
	}

	if (outputDir == null) {
		String root ;
		String projectName = com.zerog.ia.designer.util.DesignerUtil.formatProjectFilename(project.getProjectFileName());
		// Names longer than 37 characters are cut to their first 36; for example, a 40-character
		// name keeps 36. Spaces then become underscores and _Build_Output is appended.
		if (projectName.length() > 37) 
			projectName = projectName.substring(0, 36);
		root = projectName.replace(' ', '_') + "_Build_Output";
		//do not use build dir for generating build output dir
		//rather use temp dir of the system
		String sBuildDir = BuildFile.resolvePath(project.getBuildDirectory());
		BuildFile baseDir = new BuildFile(sBuildDir);
		BuildFile baseDirTemp = BuildUtil.getTempDirectory();
		outputDir = new BuildFile(baseDirTemp.getPath(), root);
	}
	// Unless the configuration was migrated or the path already contains its name, a subfolder
	// named after the configuration is added, with spaces as underscores; for example, My Config
	// gives .../My_Config. The final path is written back to the configuration.
	if (!buildConfiguration.isConfigurationMigratedFromEarlierRelease() && outputDir.getPath().indexOf(buildConfiguration.getName().replace(' ', '_')) == -1)
		outputDir  = new BuildFile(outputDir.getPath(), buildConfiguration.getName().replace(' ', '_'));
	buildConfiguration.setBuildOutputLocation(outputDir.getPath());

	// All four installer folders derive from the final output folder, and InstData sits inside the
	// web folder.
	webOutputDir = new BuildFile(outputDir.getPath(), "Web_Installers");
	cdromOutputDir = new BuildFile(outputDir.getPath(), "CDROM_Installers"+ File.separator);
	mergeModulesDir = new BuildFile(outputDir.getPath(), "Merge_Modules");
	instDataDir = new BuildFile(webOutputDir.getPath(), "InstData");
}

/**
 * returns the cdromOutputDir for this controller
 */
public BuildFile getCdromOutputDir() {
	return (cdromOutputDir);
}
/**
 * returns the instDataDir for this controller
 */
public BuildFile getInstDataDir() {
	return (instDataDir);
}
/**
 * Calls resetOutputs on every builder; releaseResources delegates here.
 */
public void flushAllTargets() {
	Enumeration e = targets.elements();
	while (e.hasMoreElements()) {
		PlatformInstallerBuilder b = ((PlatformInstallerBuilder) e.nextElement());
		b.resetOutputs();
	}
}
/** Lets the targets drop the outputs they hold before a target that needs the memory is built. */
public void releaseResources() {
	flushAllTargets();
}
/** Ends the configuration's build: every target is ready for the next one. */
public void closeBuildTarget() {
	closeAllTargets();
}
/**
 * Calls resetBuildFlags on every builder; closeBuildTarget delegates here.
 */
public void closeAllTargets() {
	Enumeration e = targets.elements();
	while (e.hasMoreElements()) {
		PlatformInstallerBuilder b = ((PlatformInstallerBuilder) e.nextElement());
		b.resetBuildFlags();
	}
}
public void addExtraItem(BuildListener item) {
	// Null items and items equal to one already held are ignored.
	if ((item != null) && !extraItems.contains(item)) extraItems.add(item);
}
/**
 * A log sink receives the targets' status messages and errors, which they hand to their listeners.
 */
public void addExtraItem(final BuildLogSink sink) {
	if (sink == null) return;
	// Each call wraps the sink in a new anonymous listener, which uses identity equality, so
	// adding the same sink twice registers it twice. Only the status and error callbacks forward
	// to the sink.
	addExtraItem(new BuildListener() {
		public void setBuildOutputLocation(File location) {}
		public void setWebInstallersLocation(File location) {}
		public void setCdRomInstallersLocation(File location) {}
		public void setMergeModulesLocation(File location) {}
		public void setOutcome(int outcome) {}
		public void statusChanged(String status) { sink.writeMessage(status); }
		public void errorOccurred(Exception error) { sink.writeException(error); }
	});
}
public void setBaseUnixTarget(UnixBuilder _baseUnixTarget) {
	baseUnixTarget = _baseUnixTarget;
}
/**
 * Returns, as a new list in registration order, every builder except those whose class is exactly
 * UnixBuilder.
 */
public java.util.List getNonBaseTargets(){
	java.util.List nonBaseTargets = new java.util.ArrayList();
	for(Iterator i = targets.iterator(); i.hasNext();) {
		PlatformInstallerBuilder t = (PlatformInstallerBuilder) i.next();
		if (!(t.getClass() == UnixBuilder.class)) {
			nonBaseTargets.add(t);
		}
	}  
	return nonBaseTargets;
}
public boolean isAllComplete(){
	boolean isAllComplete = true;
	// The base builder's folder is checked first, creating the base if needed, then each builder's
	// folder; once any check fails, && skips the remaining calls.
	isAllComplete = isAllComplete&&project.isOutputComplete(getBaseUnixTarget().getBaseDir());
	for(Iterator i = targets.iterator(); i.hasNext();) 
		isAllComplete = isAllComplete&& ((PlatformInstallerBuilder)i.next()).isBaseDirValid();
	return isAllComplete;
}
public boolean allChecksPass(){
	// Stops at the first builder whose output directory fails validation.
	for(Iterator i = targets.iterator(); i.hasNext();){
		PlatformInstallerBuilder h = (PlatformInstallerBuilder)i.next();
		if (!h.validateOutputDirectory()){
			return false;
		}
	}
	return true;
}
/**
 * Registers the same file with every builder.
 */
public void applyFileToAll(File f) {
	for(Iterator i = targets.iterator(); i.hasNext();) {
		((PlatformInstallerBuilder) i.next()).registerOutputDir(f);
	} 
}
/** With no build target there is no installer to make, so the common resources are not assembled. */
public boolean isWebInstallerSkipped() {
	return countBuildTargets() == 0;
}
public boolean isCdRomInstallerSkipped() {
	// Uses the same test as the web case.
	return countBuildTargets() == 0;
}
public boolean needsWebInstaller() {
    // A web installer is needed only when one is wanted and either per-platform web optimization
    // is on or exactly one countable target exists.
    return buildConfiguration.getBuildDistribution().isWantWebInstaller() &&
    (buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformWeb() ||
        isSingleTarget());
}
public boolean needsCdromInstaller() {
    // Mirrors needsWebInstaller, using the CD-ROM settings.
    return buildConfiguration.getBuildDistribution().isWantCdRomInstaller() &&
    (buildConfiguration.getBuildDistribution().isWantOptimizationByPlatformCdRom() ||
        isSingleTarget());
}
}
