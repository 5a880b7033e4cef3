/*
 * Builds the generic Unix web and CD-ROM outputs for one target, plus its VM installer. buildWeb
 * and buildCdrom each point the output zip at a fixed name in the base folder, add a build-info
 * entry to the execute zip on their first run and record that they did, then copy the execute zip
 * to the output zip and log the elapsed time. buildVm hands off to buildVmInstaller for the web
 * case; that method prepares the VM folder and output file, runs a VM installer writer with a
 * setup script, and reports failures through the build paths.
 */
package unnamed;

import java.io.File;

public class GenericUnixTargetBuilder extends UnixBuilder {

	private com.zerog.ia.designer.build.BuildConfiguration buildConfig;
	
	public GenericUnixTargetBuilder(com.zerog.ia.designer.build.BuildTarget _buildTarget, String _outputName, InstallerBuilder _project, BuildFile _sourceDirectory, com.zerog.ia.designer.build.BuildConfiguration _buildConfig) {
		super(_buildTarget, _outputName,_project, _sourceDirectory);
		buildConfig = _buildConfig;
	}

	@Override
	public void buildWeb() throws java.io.IOException {
	
			java.util.Calendar timer = java.util.GregorianCalendar.getInstance();
	
			setOutputZip(new BuildFile(getBaseDir(), "UnixInstallWeb.zip"));
			
			// The first run adds the build-info entry and sets the flag. Later runs add nothing
			// and, when VM specs apply, extract JVM specs into the execute zip for the listed
			// platform ids only.
			if (!isWebBuilt()) {
				getBuildPaths().addBuildInfoEntry(getWebExecuteZip(), 7, null, new com.zerog.resources.BuildInfo(true, true, getBuildTarget().getPlatformType().getPlatformId(), getJvmSpecsDir()));
				setWebBuilt(true);
			} else {
				if (getBuildTarget().isVMSpecsApplicable()) {
					int platformId = new com.zerog.resources.BuildInfo(false, false, getBuildTarget().getPlatformType().getPlatformId(), getJvmSpecsDir()).getPlatformIdForJVMSpecCreation();
					File webExecZip = getWebExecuteZip();
					switch (platformId) {
						case 4:
						case 9:
						case 7:
						case 11:
						case 10:
						case 15:
								extractJvmSpecs(webExecZip, webExecZip.getAbsolutePath(),getJvmSpecsDir());
								break;
						default:{
							break;
						}
					}
				}
			}
			
			// The copy runs on every call, whichever branch ran above.
			getBuildPaths().copyFiles(getWebExecuteZip(), getOutputZip(),true);
			getBuildPaths().logTimestamp(BuildUtil.timestampLabel(getPlatformName() + " (" + com.zerog.util.IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildWeb") + ")"), timer);
	}

	@Override
	public void buildCdrom() throws java.io.IOException {
		setOutputZip(new BuildFile(getBaseDir(), "UnixInstallCDRom.zip"));

		java.util.Calendar timer = java.util.GregorianCalendar.getInstance();
		
		
		// Unlike buildWeb, a repeat run here extracts no JVM specs.
		if (!isCdBuilt()) {
			getBuildPaths().addBuildInfoEntry(getCdExecuteZip(), 7, null, new com.zerog.resources.BuildInfo(false, true, getBuildTarget().getPlatformType().getPlatformId(), getJvmSpecsDir()));
			setCdBuilt(true);
		}

		getBuildPaths().copyFiles(getCdExecuteZip(), getOutputZip(),false);
		getBuildPaths().logTimestamp(BuildUtil.timestampLabel(getPlatformName() + " (" + com.zerog.util.IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildCD") + ")"), timer);

	}

	@Override
	public void buildVmInstaller(boolean deleteTempFiles, boolean forWebInstaller) throws java.io.IOException {
		if (!getBuildPaths().isBuildCancelled())
			return;

		try {
			BuildFile vmDir = null;

			if (!getBuildPaths().isBuildCancelled())
				return;

			BuildFile setupIS = new BuildFile(getBuildPaths().getSourceDirectory().getAbsolutePath(), "auis.sh");
			BuildFile outputZipFile;
		
			// For the web case, the VM folder comes from the execute zip when the VM flag is set,
			// and from the web output path otherwise. The CD case leaves the VM folder null and
			// instead copies the CD files into the target directory, using a subfolder named after
			// the output when the CD subfolder flag is set.
			if (forWebInstaller) {
				if (isBuildVm()) {
					vmDir = getBuildPaths().resolveSubPath(getWebExecuteZip(), 1);
				} else {
					vmDir = getBuildPaths().resolveSubPath( getBuildPaths().getWebOutputPath(), 1);
				}
				outputZipFile = getWebOutputFile();
			} else {
				if (isCdSubfolder()) {
					BuildFile outDir = new BuildFile(getBuildPaths().getTargetDirectory(), getOutputName());
					getBuildPaths().copyBuildFile(getCdExecuteZip().getParentFile(), getCdExecuteZip(), outDir);
				} else {
					getBuildPaths().copyBuildFile(getBuildPaths().getCdOutputPath().getParentFile(), getBuildPaths().getCdOutputPath(), getBuildPaths().getTargetDirectory());
				}
				outputZipFile = getCdOutputFile();
			}
			VmInstallerWriter maker = createVmInstaller("Unix", null, null, 0L, outputZipFile, vmDir, setupIS);
			if (!getBuildPaths().isBuildCancelled())
				return;
			// The setup script is deleted only when the writer ran without throwing.
			runVmInstaller(maker);

			// Delete setupIS
			setupIS.delete();

		} catch (OutOfMemoryError eOutOfMemoryError) {
			// Out-of-memory errors and other exceptions are reported rather than thrown; other
			// exceptions get a message that names the Unix platform.
			getBuildPaths().reportOutOfMemory(eOutOfMemoryError);
		} catch (Exception eException) {
				com.zerog.ia.installer.util.IAStatement errStatement = new com.zerog.ia.installer.util.IAStatement(com.zerog.util.IAResourceBundle.getValue("Designer.Build.BuildInstaller.genPlatformVMInstallerError"));
				errStatement.setVariable("#PLATFORM#", com.zerog.util.IAResourceBundle.getValue("Designer.Customizer.TBuild.unixAll"));
				getBuildPaths().reportException(eException, errStatement.toString());
		}
		// default file type & creator type
		if (com.zerog.util.ZGUtil.MACOS) {
			BuildFile.setFileTypeAndCreator(getWebOutputFile(), "????", "????");
		}
	}

	@Override
	public void buildVm(boolean doCleanBuild)throws BuildException, java.io.IOException {
		  // Always builds the web variant; doCleanBuild becomes the deleteTempFiles argument.
		  buildVmInstaller(doCleanBuild,true);
	}
}
