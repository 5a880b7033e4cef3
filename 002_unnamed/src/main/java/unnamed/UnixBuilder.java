/*
 * Builds Unix installers for a build target and holds the state that the VM-bundling subclass
 * reuses. A builder can be given a parent UnixBuilder. Before reusing the parent, it copies its
 * own target's JVM search, download, build and MD5 settings onto the parent's target, calls the
 * parent's runNoVmBuild, and takes the parent's web or CD zip as its output zip. prepareOutputs
 * and resetBuildFlags are passed on up the parent chain in the same way. createVmInstaller puts
 * the self-installer script in place and builds a VmInstallerWriter over the output archive,
 * use.sh and the any-Unix wrapper; runVmInstaller then writes it.
 */
package unnamed;

import com.zerog.ia.designer.build.BuildTarget;
import com.zerog.ia.installer.actions.CopyFile;
import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UnixBuilder
    extends PlatformInstallerBuilder {

    /**
     * Web archive in the base directory; getOutputFile falls back to it when no output zip is set.
     */
    private BuildFile webZip;

    private BuildFile cdRomZip;

    /**
     * Set from a parent's zip by the JVM-spec steps or by a subclass; when it is non-null it takes
     * precedence over webZip in getOutputFile.
     */
    private BuildFile outputZip;

    /**
     * Parent builder whose build this one reuses; when it is null, every parent step below is
     * skipped.
     */
    private UnixBuilder parentBuilder2;

    private BuildFile useShFile;

    private BuildFile anyUnixWrapperFile;

    /**
     * Done flags for the two variants, cleared by resetBuildFlags here and on the parent.
     */
    private boolean webBuilt = false;
    private boolean cdBuilt = false;

    public UnixBuilder(BuildTarget buildTarget, String outputName, InstallerBuilder installer,
                      BuildFile baseDir) {
        super(buildTarget, outputName, installer, baseDir);
        setWebZip(new BuildFile(getBaseDir().getPath(), "UnixInstallWeb.zip"));
        setCdRomZip(new BuildFile(getBaseDir().getPath(), "UnixInstallCDRom.zip"));
        BuildFile extractionPath = new BuildFile(getBuildPaths().getCdTempPath(),
                                                "Unix");
        BuildFile unixSharedTempPath = new BuildFile(
            getBuildPaths().getSharedPath(), "Unix");
        BuildFile cdExecuteZip = new BuildFile(extractionPath.getPath() + File.separator + "InstallerData", "Execute.zip");
        BuildFile webExecuteZip = new BuildFile(unixSharedTempPath.getPath() + File.separator + "InstallerData", "Execute.zip");
        setWebBuildDir(new BuildFile(getBuildPaths().getWebBuildPath(),
                                                "unix"));
        setCdBuildDir(new BuildFile(getBuildPaths().getCdBuildPath(),
                                                "unix"));
        setWebTempDir(new BuildFile(getBuildPaths().getWebTempPath(),
                                                    "unix"));
        // These two read back the build directories set just above, so they must follow
        // setWebBuildDir and setCdBuildDir.
        anyUnixWrapperFile = new BuildFile(getWebBuildDir(), MakeExecutable.anyUNIXWrapperSourceName);
        useShFile = new BuildFile(getCdBuildDir(), "use.sh");
    }

    @Override
    public boolean isBaseDirValid() {
        boolean valid = true;

        // The parent's base directory is registered as an output first; because && short-circuits,
        // a failed registration means the superclass check never runs.
        if (getParentBuilder2() != null) {
            valid = valid &&
                buildPaths.registerOutput(getParentBuilder2().getBaseDir());
        }
        valid = valid && super.isBaseDirValid();
        return valid;
    }

    @Override
    public BuildFile unixDirFor(BuildFile installerImagePath) {
        return new BuildFile(installerImagePath, "Unix");
    }

    @Override
    public void prepareOutputs() {
        // Deletes both zips before the superclass prepares, with isValidName giving the CD zip.
        // The parent then receives this target's VM settings and prepares its own outputs, and so
        // on up the chain.
        deleteZipFile(getWebZip());

        deleteZipFile(isValidName());
        super.prepareOutputs();
        if (getParentBuilder2() != null) {
            copyVmSettings(this, getParentBuilder2());
            getParentBuilder2().prepareOutputs();
        }
    }

    /**
     * Returns the CD-ROM zip set in the constructor; prepareCdJvmSpecs takes the parent's as its
     * own output zip.
     */
    public BuildFile isValidName() {
        return cdRomZip;
    }

    public void setCdRomZip(BuildFile cdRomZip) {
        this.cdRomZip = cdRomZip;
    }

    public BuildFile getWebZip() {
        return webZip;
    }

    public void setWebZip(BuildFile webZip) {
        this.webZip = webZip;
    }

    public UnixBuilder getParentBuilder2() {
        return parentBuilder2;
    }

    public void setParentBuilder(UnixBuilder parentBuilder) {
        this.parentBuilder2 = parentBuilder;
    }

    public BuildFile getOutputZip() {
        return outputZip;
    }

    /** The archive this builder's installers are made from: the shared output zip, else its own web zip. */
    public BuildFile getOutputFile() {
        return outputZip != null ? outputZip : webZip;
    }

    public void setOutputZip(BuildFile outputZip) {
        this.outputZip = outputZip;
    }

    public BuildFile getUseShFile() {
        return useShFile;
    }

    public BuildFile getAnyUnixWrapperFile() {
        return anyUnixWrapperFile;
    }

    public boolean isCdBuilt() {
        return cdBuilt;
    }

    public void setCdBuilt(boolean cdBuilt) {
        this.cdBuilt = cdBuilt;
    }

    public boolean isWebBuilt() {
        return webBuilt;
    }

    public void setWebBuilt(boolean webBuilt) {
        this.webBuilt = webBuilt;
    }

    @Override
    public void prepareNoVmBuild()
        throws IOException, BuildException {

        // The CD build runs only after the web build and its report complete without an exception;
        // any IOException or BuildException is reported through the build paths and not rethrown.
        try {
            boolean isSilent = false;
            buildWebInstaller(isSilent);
            reportWebResult();
            buildCdInstaller(isSilent);
            reportCdResult();
        }
        catch (IOException io) {
            getBuildPaths().reportFailure(io);
        }
        catch (BuildException io) {
        	getBuildPaths().reportFailure(io);
        }
    }

    @Override
    public void prepareCdJvmSpecs()
        throws IOException,
               BuildException {

        super.prepareCdJvmSpecs();
        if (getParentBuilder2() == null) return; // the base Unix builder: the others' parent, it has none
        // The settings are copied before the parent builds, so the parent's output follows this
        // target's VM choices; the output zip then points at the parent's CD zip.
        copyVmSettings(this, getParentBuilder2());
        getParentBuilder2().runNoVmBuild();
        setOutputZip(getParentBuilder2().isValidName());

    }

    private void copyVmSettings(UnixBuilder fromParent,
                                UnixBuilder toParent) {
        // Copies from the first argument's target to the second's: JVM resolution file specs, the
        // with- and without-VM search options, both download URLs, the build-with and
        // build-without VM switches, and the MD5 applicability and hash for both download cases.
        toParent.getBuildTarget().setJvmResolutionFileSpecs(fromParent.
            getBuildTarget().getJvmResolutionFileSpecs());
        toParent.getBuildTarget().setWithoutVmSearchOption(fromParent.getBuildTarget().getWithoutVmSearchOption());
        toParent.getBuildTarget().setWithVMSearchOption(fromParent.getBuildTarget().getWithVMSearchOption());
        toParent.getBuildTarget().setWithoutVmSearchForVmIfNotFoundDownloadUrl(fromParent.getBuildTarget().getWithoutVmSearchForVmIfNotFoundDownloadUrl());
        toParent.getBuildTarget().setWithoutVmDirectDownloadUrl(fromParent.getBuildTarget().getWithoutVmDirectDownloadUrl());
        toParent.getBuildTarget().setBuildNoVM(fromParent.getBuildTarget().getBuildNoVM());
        toParent.getBuildTarget().setBuildWithVM(fromParent.getBuildTarget().getBuildWithVM());
        toParent.getBuildTarget().setMd5CheckApplicable_search_notFound_download(fromParent.getBuildTarget().getMd5CheckApplicable_search_notFound_download());
        toParent.getBuildTarget().setMd5CheckHash_search_notFound_download(fromParent.getBuildTarget().getMd5CheckHash_search_notFound_download());
        toParent.getBuildTarget().setMd5CheckApplicable_dontSearch_download(fromParent.getBuildTarget().getMd5CheckApplicable_dontSearch_download());
        toParent.getBuildTarget().setMd5CheckHash_dontSearch_download(fromParent.getBuildTarget().getMd5CheckHash_dontSearch_download());
    }

    @Override
    public void prepareWebJvmSpecs() throws IOException,
        BuildException {
        super.prepareWebJvmSpecs();
        if (getParentBuilder2() == null) return; // the base Unix builder: the others' parent, it has none
        copyVmSettings(this, getParentBuilder2());
        getParentBuilder2().runNoVmBuild();
        // Web counterpart of prepareCdJvmSpecs: the same copy and parent build, but the output zip
        // becomes the parent's web zip.
        setOutputZip(getParentBuilder2().getWebZip());
    }

    /**
     * Creates the writer that assembles the Unix installer into the output file.
     */
    public VmInstallerWriter createVmInstaller(String defaultOutputDir,
                                                        String model,
                                                        InputStream vmPack,
                                                        long vmPackLength,
                                                        BuildFile outputFile,
                                                        BuildFile suiteRoot,
                                                        BuildFile sisScriptFile) throws
        FileNotFoundException,
        IOException {

        // The script is copied before the writer is built because the writer receives its path;
        // the UI mode is passed upper-cased.
        copySelfInstallerScript(sisScriptFile);
        return new VmInstallerWriter(defaultOutputDir,
                                                    getOutputFile(),
                                                    suiteRoot,
                                                    vmPack,
                                                    vmPackLength,
                                                    model,
                                                    sisScriptFile,
                                                    getUseShFile(),
                                                    getAnyUnixWrapperFile(),
                                                    outputFile,
                                                    262144,
                                                    null,
                                                    getUiMode().toUpperCase(),
                                                    getBuildPaths().getInstaller());
    }

    public void runVmInstaller(VmInstallerWriter builder) throws
        Exception {
        // A null writer is ignored, and nothing is written.
        if (builder != null) {
            builder.write();
        }

    }

    @Override
    public void resetBuildFlags() {
        // Resets the superclass flags and both done flags here, then the parent's, recursively up
        // the chain.
        super.resetBuildFlags();
        setCdBuilt(false);
        setWebBuilt(false);
        if (getParentBuilder2() != null) {
            getParentBuilder2().resetBuildFlags();
        }
    }

    /**
     * The self-installer script (sis.sh, auis.sh) the writer puts in front of the archives: a copy
     * of the one in the builder's resource folder (self_extractors/unix), made in the build folder
     * where the builders read it and delete it once the installer is written.
     */
    private void copySelfInstallerScript(BuildFile script) throws IOException {
        File source = new File(ZGUtil.getResourceDirectory(), "self_extractors" + File.separator + "unix" + File.separator + script.getName());
        // Nothing is copied when the source is not a regular file or the script already exists,
        // and neither case raises an error; an existing script is kept as it is.
        if (source.isFile() && !script.exists()) {
            CopyFile.copyFile(source, script);
        }
    }
}
