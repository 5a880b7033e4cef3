/*
 * Extends the Unix builder to produce installers that bundle a VM. prepareWebBuild and
 * prepareCdBuild record build info for the execute zips and copy them into UnixInstallWeb.zip or
 * UnixInstallCDRom.zip under the base directory, which becomes the output zip. prepareVmBuild
 * resolves the VM pack into the temp directory and stops with failure logs if none is found.
 * Otherwise it builds both variants and then records each requested installer, or logs failure, by
 * the VM-enabled flag. finishCdBuild assembles one installer through createVmInstaller and
 * runVmInstaller, and finishWebBuild either calls it for the web or copies the parent's web
 * output.
 */
package unnamed;

import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildTarget;
import com.zerog.ia.installer.actions.CopyFile;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.resources.BuildInfo;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.zip.ZipFile;

public class UnixVmBuilder
    extends UnixBuilder {

    private BuildConfiguration buildConfiguration;

    public UnixVmBuilder(BuildTarget buildTarget, String outputName, InstallerBuilder installer,
                      BuildFile baseDir, BuildConfiguration buildConfiguration) {
        super(buildTarget, outputName, installer, baseDir);
        this.buildConfiguration = buildConfiguration;
    }

    @Override
    public void prepareCdBuild()
        throws IOException {

        // Start time for the build-time log entry written at the end.
        Calendar startCalendar = GregorianCalendar.getInstance();
        // The output zip is set before the done check, so even a repeated call leaves getOutputZip
        // pointing at the CD archive.
        setOutputZip(new BuildFile (getBaseDir(),
            "UnixInstallCDRom.zip"));
        if (isCdBuilt()) {
            return;
        }
        // The BuildInfo carries the output name, the platform id and the JVM specs directory; its
        // first argument is false here and true in the web entry.
        getBuildPaths().addBuildInfoEntry(getCdExecuteZip(),
                                       getBuildTarget().getPlatformType().getPlatformId(),
                                       getOutputName(),
                                       new BuildInfo(false, true,
                                                     getOutputName(),
                                                     getBuildTarget().getPlatformType().
                                                     getPlatformId(), getJvmSpecsDir()));
        // Copies the CD execute zip into the output zip; the web step passes true as the last
        // argument instead.
        getBuildPaths().copyFiles(getCdExecuteZip(), getOutputZip(), false);
        getBuildPaths().logTimestamp(BuildUtil.timestampLabel(getPlatformName() + " (" +
            buildCdText + ")"),
                                                      startCalendar);
        // Set only after the copy and the log succeed; a thrown IOException leaves the flag false.
        setCdBuilt(true);
    }

    /**
     * Copies the parent builder's web installer when it can be reused, otherwise builds it.
     */
    @Override
    public void finishWebBuild(boolean vmOnly) throws
        BuildException,
        IOException {

        // The parent's web output is copied only when vmOnly is false, isBuildVm() is false and a
        // parent exists; otherwise the web installer is assembled by finishCdBuild with forWeb set
        // to true.
        if (vmOnly || isBuildVm() || getParentBuilder() == null) {
            finishCdBuild(vmOnly, true);
        }
        else {
            CopyFile.copyFile(getParentBuilder().getWebOutputFile(),
                              getWebOutputFile());
        }
    }

    @Override
    public void prepareWebBuild()
        throws IOException {

        Calendar startCalendar = GregorianCalendar.getInstance();
        setOutputZip(new BuildFile(getBaseDir(),
            "UnixInstallWeb.zip"));
        // The first call registers the web build info. Later calls skip that step and, when the
        // target's VM specs apply and the id from getPlatformIdForJVMSpecCreation is one of those
        // listed, only re-extract the JVM specs from the web execute zip into the specs directory.
        if (!isWebBuilt()) {
            getBuildPaths().addBuildInfoEntry(getWebExecuteZip(),
                                           getBuildTarget().getPlatformType().getPlatformId(),
                                           getOutputName(),
                                           new BuildInfo(true, true,
                                                         getOutputName(),
                                                         getBuildTarget().getPlatformType().
                                                         getPlatformId(), getJvmSpecsDir()));

        }
        else {
            if (getBuildTarget().isVMSpecsApplicable()) {
                int id = new BuildInfo(false, false,
                                       getBuildTarget().getPlatformType().
                                       getPlatformId(), getJvmSpecsDir()).
                    getPlatformIdForJVMSpecCreation();
                File anUnpachedJarDir = getWebExecuteZip();
                if (id == 4 ||
                    id == 9 ||
                    id == 7 ||
                    id == 11 ||
                    id == 10 ||
                    id == 15) {
                    extractJvmSpecs(anUnpachedJarDir,
                                    anUnpachedJarDir.getAbsolutePath(),
                                    getJvmSpecsDir());
                }
            }
        }

        // Runs on every call, built or not, so the web output zip is refreshed each time.
        getBuildPaths().copyFiles(getWebExecuteZip(), getOutputZip(), true);
        getBuildPaths().logTimestamp(BuildUtil.timestampLabel(getPlatformName() + " (" +
            buildWebText + ")"),
                                                      startCalendar);
        setWebBuilt(true);
    }

    @Override
    public void prepareVmBuild() throws
        IOException {

        try {
            // Resolves the bundled VM against the platform's default VM list into the temp
            // directory; null means no VM pack could be found.
            setTempDir(getBuildPaths().resolveFiles(getBuildTarget().getBundledVM(),
                getBuildTarget().getPlatformType().getDefaultVMList(),
                getBuildTarget().getPlatformType().getVmPlatformName()));
           
            if (getTempDir() == null) {
                IAStatement str = new
                	IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.vmPackMissingBailingOut"));
                str.setVariable("#PLATFORM#", getPlatformName());
                // The missing-pack message is logged with the bundled VM setting, then each
                // requested variant gets FAILURE with the missing-pack text.
                logMessage(str.toString() + ": " +
                               getBuildTarget().getBundledVM(), isDebugMode());
                if (isBuildWeb()) {
                	if(getBuildTarget().getPlatformType().getVmPlatformName() == null)
                   	{
                		   logBuildStatus(getBuildTarget().getPlatformType().getBuildLogWebVmName(), getOutputName(),
                                       "FAILURE", IAResourceBundle.getValue("Designer.Build.BuildInstaller.vmPackMissing"));
                   	}
                	else  
                	 logBuildStatus(getBuildTarget().getPlatformType().getBuildLogWebVmName(), getOutputName(),
                                    "FAILURE", IAResourceBundle.getValue("Designer.Build.BuildInstaller.vmPackMissing")); 
                }
                if (isBuildCd()) {
                	
                	if(getBuildTarget().getPlatformType().getVmPlatformName() == null)
                	{
                		 logBuildStatus(getBuildTarget().getPlatformType().getBuildLogCdVmName(), getOutputName(),
                                 "FAILURE", IAResourceBundle.getValue("Designer.Build.BuildInstaller.vmPackMissing"));
                	}
                	else  
 	 		            logBuildStatus(getBuildTarget().getPlatformType().getBuildLogCdVmName(), getOutputName(),
                                   "FAILURE", IAResourceBundle.getValue("Designer.Build.BuildInstaller.vmPackMissing"));
                    
                }
              
                // Returning here skips the status step below, so the VM-enabled check never runs
                // in this case.
                return;
            }
            Calendar startCalendar = GregorianCalendar.getInstance();
            // Both variants are built with true, where the no-VM build passes false.
            buildWebInstaller(true);
            buildCdInstaller(true);
        }
        catch (IOException io) {
            // Failures are reported, not rethrown, so control still reaches the status step, which
            // looks only at the VM-enabled flag.
            getBuildPaths().reportFailure(io);
        }
        catch (BuildException io) {
        	getBuildPaths().reportFailure(io);
        }

        if (getBuildPaths().isVmEnabled()) {
            IAStatement str = new
            	IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.curInstallerIsLocatedAt"));
            str.setVariable("#OS#", getPlatformName());
            str.setVariable("#VMStatus#",
                IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildWithVM"));
            if (isBuildWeb()) {
                // The web installer is recorded with true as the second argument, then added as a
                // VM installer under the output name and the target's VM name.
                getBuildPaths().getBuildOptions().setWebInstallerFile(getBuildTarget().getPlatformType(),
                    true,
                    getWebVmTargetFile());
                getBuildPaths().getBuildOptions().addWebVmInstaller(
                    getBuildTarget().getPlatformType(), getOutputName(),
                    getBuildTarget().getVmName(),
                    getWebVmTargetFile());
                if(getBuildTarget().getPlatformType().getVmPlatformName() == null)
                    	logBuildStatus(getBuildTarget().getPlatformType().getBuildLogWebVmName(), getOutputName(),
                            "SUCCESS", null);
                else
                	  logBuildStatus(getBuildTarget().getPlatformType().getBuildLogWebVmName(), getOutputName(),
                              "SUCCESS", null);
                str.setVariable("#Type#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildWeb"));
                // The location message ends with the VM target file's absolute path on its own
                // line.
                notifyProgress(str+": \n"+getWebVmTargetFile().getAbsolutePath());
            }
            if (isBuildCd()) {
                getBuildPaths().getBuildOptions().setCdInstallerFile(getBuildTarget().getPlatformType(),
                    getCdOutputFile());
                // Unlike the web entry, the CD VM installer is keyed by the target's output
                // directory rather than by the output name.
                getBuildPaths().getBuildOptions().addCdVmInstaller(getBuildTarget().getPlatformType(),
                    getBuildTarget().getOutputDir(),
                    getBuildTarget().getVmName(),
                    getCdVmTargetFile());
                 if(getBuildTarget().getPlatformType().getVmPlatformName() == null)
                    	logBuildStatus(getBuildTarget().getPlatformType().getBuildLogCdVmName(), getOutputName(),
                            "SUCCESS", null);
                else
                	  logBuildStatus(getBuildTarget().getPlatformType().getBuildLogCdVmName(), getOutputName(),
                              "SUCCESS", null);
                 str.setVariable("#Type#",
                     IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildCD"));
                 notifyProgress(str+": \n"+getCdVmTargetFile().getAbsolutePath());
            }

        }
        else {
            // With the VM-enabled flag off, each requested variant's VM log gets FAILURE with the
            // platform name as the detail.
            if (isBuildWeb()) {
               
            	  if(getBuildTarget().getPlatformType().getVmPlatformName() == null)
            	  	logBuildStatus(getBuildTarget().getPlatformType()
                                 .getBuildLogWebVmName(),
                                 getOutputName(), "FAILURE",
                                 getBuildPaths().getPlatformName());
            	  else
            		  logBuildStatus(getBuildTarget().getPlatformType()
                                     .getBuildLogWebVmName(),
                                     getOutputName(), "FAILURE",
                                     getBuildPaths().getPlatformName());
            }
            if (isBuildCd()) {
            	  if(getBuildTarget().getPlatformType().getVmPlatformName() == null)
            		  logBuildStatus(getBuildTarget().getPlatformType()
                                 .getBuildLogCdVmName(),
                                 getOutputName(), "FAILURE",
                                 getBuildPaths().getPlatformName());
            	  else
            		  logBuildStatus(getBuildTarget().getPlatformType()
                                     .getBuildLogCdVmName(),
                                     getOutputName(), "FAILURE",
                                     getBuildPaths().getPlatformName());
            }
        }
    }

    @Override
    public void finishCdBuild(boolean vmOnly, boolean forWeb) throws
        IOException {
        ZipFile localZip = null;
        InputStream vmPack = null;
        long vmPackLength = 0;
        String definedPath = null;

     
        if (!getBuildPaths().isBuildCancelled()) {
            return;
        }

        try {
            if (!getBuildPaths().isBuildCancelled()) {
                return;
            }

            // Path of the self-installer script in the source directory; createVmInstaller copies
            // the script there if it is absent, and it is deleted after the installer is written.
            BuildFile shImageFile = new BuildFile(getBuildPaths()
                .getSourceDirectory().getAbsolutePath(), "sis.sh");

            // For a VM-only build, the vm.tar.Z entry and its size are read from the temp
            // directory and the executable path inside the pack is looked up. A null path throws
            // an IOException, which the catch below reports.
            if (vmOnly) {
                vmPack = getBuildPaths().openZipEntry(getTempDir(),
                    getPlatformName(), "vm.tar.Z"
                    , localZip);
                vmPackLength = getBuildPaths().getEntrySize(getTempDir(),
                    "vm.tar.Z");
                definedPath = findBundledVmPath(getTempDir().getName(),
                                       getBuildTarget().getPlatformType().getVmId());
                if (definedPath == null) {
                    logMessage(IAResourceBundle.getValue("Designer.Build.BuildInstaller.unableToRetrieveVMPackFrom") + " " +
                                   getTempDir().getName(), isDebugMode());
                    throw new IOException(
                        "Path to executable in VM Pack is missing");
                }
            }

            BuildFile suiteRoot = null;
            BuildFile targetFile = null;

            // Web builds take the suite root from resolveSubPath with depth 1, over the web
            // execute zip for a VM build or else over the shared web output path; the target is
            // the web VM file when vmOnly is set, otherwise the web output file.
            if (forWeb) {
                if (isBuildVm()) {
                    suiteRoot = getBuildPaths().resolveSubPath(getWebExecuteZip(), 1);
                }
                else {
                    suiteRoot = getBuildPaths().resolveSubPath(getBuildPaths().getWebOutputPath(), 1);
                }
                if (vmOnly) {
                    targetFile = getWebVmTargetFile();
                }
                else {
                    targetFile = getWebOutputFile();
                }
            }
            else {
                // CD builds have no suite root; the execute zip is copied to the target directory instead
                suiteRoot = null;
                if (isCdSubfolder()) {
                    // In subfolder mode the CD execute zip goes into a folder named after the
                    // output name under the target directory; otherwise the shared CD output path
                    // goes straight into the target directory.
                    File cdTargetDir = new File(getBuildPaths()
                        .getTargetDirectory(), getOutputName());
                    BuildFile cdExecuteZip = getCdExecuteZip();
                    getBuildPaths().copyBuildFile(cdExecuteZip.getParentFile(),
                        cdExecuteZip, cdTargetDir);
                }
                else {
                    getBuildPaths().copyBuildFile(
                        getBuildPaths().getCdOutputPath().getParentFile(),
                        getBuildPaths().getCdOutputPath(),
                        getBuildPaths().getTargetDirectory());
                }
                if (vmOnly) {
                    targetFile = getCdVmTargetFile();
                }
                else {
                    targetFile = getCdOutputFile();
                }
            }
            VmInstallerWriter vmInstaller = createVmInstaller(
                getBuildTarget().getPlatformType().getDefaultOutputDirectory(),
                definedPath, vmPack, vmPackLength, targetFile, suiteRoot,
                shImageFile);
            if (!getBuildPaths().isBuildCancelled()) {
                return;
            }
            runVmInstaller(vmInstaller);
            // The script is deleted only after a successful write; when an exception is caught it
            // stays in the source directory.
            shImageFile.delete();
        }
        catch (OutOfMemoryError om) {
        	// Out-of-memory errors get their own report, and every other exception is reported
        	// with the platform's VM-installer error text; neither is rethrown.
        	getBuildPaths().reportOutOfMemory(om);
        }
        catch (Exception io) {
            IAStatement str = new
            	IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.genPlatformVMInstallerError"));
            str.setVariable("#PLATFORM#", getPlatformName());
            getBuildPaths().reportException(io, str.toString());
        }
        finally {
            // The streams are closed whatever happened above; an IOException thrown by close
            // leaves the method.
            if (localZip != null) {
                localZip.close();
            }
            if (vmPack != null) {
                vmPack.close();
            }
        }

   
        // This runs on macOS even after a failure or early-return cancellation path inside try,
        // and it targets the web VM file on web builds and the CD VM file on CD builds.
        if (ZGUtil.MACOS) {
            BuildFile.setFileTypeAndCreator(forWeb ? getWebVmTargetFile() : getCdVmTargetFile(),
                                     "????", "????");
        }
    }
}
