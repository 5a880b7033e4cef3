/*
 * Builds the Java-archive installers for one build target, a web variant and a CD variant, without
 * a bundled VM. prepareNoVmBuild announces and logs each requested variant and calls
 * buildInstallerSubpath. Once that try block succeeds, it records the outputs in the shared build
 * options or logs failure, depending on the shared VM-enabled flag. buildInstallerSubpath
 * registers build info for the execute zips, copies the source tree into an intermediate zip per
 * variant, copies that zip to the final output file and reports its location. initBuildPaths must
 * run first because it sets both intermediate zip paths, and the built flag, cleared by
 * resetBuildFlags, limits that work to one pass.
 */
package unnamed;

import com.zerog.ia.designer.build.BuildConfiguration;
import com.zerog.ia.designer.build.BuildTarget;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.resources.BuildInfo;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class PureJavaBuilder
    extends PlatformInstallerBuilder {

    /**
     * Intermediate web archive in the base directory and the copy target of the web source tree;
     * it is null until initBuildPaths runs.
     */
    private BuildFile webInstallZip;

    /**
     * CD counterpart of webInstallZip, also set in initBuildPaths; its contents are copied into
     * the CD output file.
     */
    private BuildFile cdRomInstallZip;

    /**
     * Set once buildInstallerSubpath finishes every step; while it is true, further calls return
     * at once, so a single pass builds both variants.
     */
    private boolean built = false;

    private BuildConfiguration buildConfiguration;

    public PureJavaBuilder(BuildTarget buildTarget, String outputName, InstallerBuilder installer,
                      BuildFile baseDir, BuildConfiguration buildConfiguration) {
        super(buildTarget, outputName, installer, baseDir);
        this.buildConfiguration = buildConfiguration;
    }

    @Override
    public void initBuildPaths(BuildFile installerImagePath) {
        // The superclass setup runs first, then both zip paths are derived from getBaseDir(), so
        // they follow whatever base directory the builder holds at this point.
        super.initBuildPaths(installerImagePath);
        webInstallZip = new BuildFile(getBaseDir().getPath(), "pureJavaInstallWeb.zip");
        cdRomInstallZip = new BuildFile(getBaseDir().getPath(), "pureJavaInstallCDRom.zip");
    }

    public BuildFile getCdRomInstallZip() {
        return cdRomInstallZip;
    }

    public BuildFile getWebInstallZip() {
        return this.webInstallZip;
    }

    @Override
    public void resetBuildFlags() {
        // Clears only the done flag, so the next prepareNoVmBuild rebuilds both archives; the zip
        // paths set by initBuildPaths are kept.
        built = false;
    }

    @Override
    public void prepareNoVmBuild()
        throws IOException, BuildException {

        // An IOException here is reported and marked as a failure for both web and CD logs, and
        // the method then returns without running the VM-enabled check below.
        try {
            if (isBuildWeb()) {
                Calendar calendar = GregorianCalendar.getInstance();
                // The progress text is the building-installer template with its #OS#, #Type# and
                // #VMStatus# placeholders filled in; the same text goes to the build log and to
                // the progress listener.
                IAStatement string = new
                    IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildingCurInstaller"));
                string.setVariable("#OS#",
                    IAResourceBundle.getValue("Designer.Build.BuildInstaller.javaArchive"));
                string.setVariable("#Type#",
                    IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildWeb"));
                string.setVariable("#VMStatus#",
                    IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildWithoutVM"));
                getBuildPaths().logMessage(string.output() + "...");
                notifyProgress(string.output() + "...");
                // The web output directory is registered only for a VM build, while the CD block
                // always registers its root directory.
                if (isBuildVm()) {
                    getBuildPaths().registerOutput(getWebOutputDir());
                }
                // When both variants are requested, this first call builds web and CD together and
                // sets built, so the CD block's later call returns without doing any work.
                buildInstallerSubpath();

                // The timestamp label is the Java-archive name padded to width 16, then a colon
                // and the variant name.
                getBuildPaths().logTimestamp(BuildUtil.timestampLabel(TextPadding.pad(
                        IAResourceBundle.getValue("Designer.Build.BuildInstaller.javaArchive"),
                        16) + ": " +
                    IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildWeb")),
                    calendar);
            }

            if (isBuildCd()) {
                Calendar calendar = GregorianCalendar.getInstance();
                IAStatement string = new
                    IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildingCurInstaller"));
                string.setVariable("#OS#",
                    IAResourceBundle.getValue("Designer.Build.BuildInstaller.javaArchive"));
                string.setVariable("#Type#",
                    IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildCD"));
                string.setVariable("#VMStatus#",
                    IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildWithoutVM"));
                getBuildPaths().logMessage(string.output() + "...");
                notifyProgress(string.output() + "...");
                getBuildPaths().registerOutput(getCdRootDir());
                if (isCdSubfolder()) {
                    getBuildPaths().registerOutput(getCdOutputDir());
                }
                buildInstallerSubpath();
                getBuildPaths().logTimestamp(BuildUtil.timestampLabel(TextPadding.pad(
                        IAResourceBundle.getValue("Designer.Build.BuildInstaller.javaArchive"),
                        16) + ": " +
                    IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildCD")),
                    calendar);
            }
        }
        catch (IOException io) {
            // The platform placeholder is filled with the fixed text Java, not with the build
            // target's platform name.
            IAStatement string = new
                IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.genPlatformVMInstallerError"));
            string.setVariable("#PLATFORM#", "Java");
            getBuildPaths().reportException(io, string.toString());
            // Both the web and the CD no-VM logs get FAILURE here, even when only one variant was
            // requested, and the return below skips the option recording.
            logBuildStatus(getBuildTarget()
                           .getPlatformType()
                           .getBuildLogWebNoVmName(), getOutputName(), "FAILURE",
                           getBuildPaths().getPlatformName());
            logBuildStatus(getBuildTarget()
                           .getPlatformType()
                           .getBuildLogCdNoVmName(), getOutputName(), "FAILURE",
                           getBuildPaths().getPlatformName());
            return;
        }

        // This is reached only when the try block above succeeded. The status recorded here then
        // depends on the shared VM-enabled flag.
        if (getBuildPaths().isVmEnabled()) {
            // The web installer is recorded with false as the second argument; the VM builder
            // passes true for its own web installer.
            if (isBuildWeb()) {
                getBuildPaths().getBuildOptions().setWebInstallerFile(getBuildTarget().getPlatformType(),
                                                                    false, getWebOutputFile());
                getBuildPaths().getBuildOptions().setWebInstallerPath(getBuildTarget().getPlatformType(),
                                                                         getOutputName(),
                                                                         getWebOutputFile());
                logBuildStatus(getBuildTarget()
                               .getPlatformType()
                               .getBuildLogWebNoVmName(),
                               getOutputName(), "SUCCESS", null);
            }
            if (isBuildCd()) {
                getBuildPaths().getBuildOptions().setCdInstallerFile(getBuildTarget().getPlatformType(),
                                                                   getCdOutputFile());
                getBuildPaths().getBuildOptions().setCdInstallerPath(getBuildTarget().getPlatformType(),
                                    getOutputName(), getCdOutputFile());
                logBuildStatus(getBuildTarget()
                               .getPlatformType()
                               .getBuildLogCdNoVmName(),
                               getOutputName(), "SUCCESS", null);
            }
        }
        else {
            // With the VM-enabled flag off, each requested variant is logged as FAILURE with the
            // platform name as the detail.
            if (isBuildWeb()) {
            	logBuildStatus(getBuildTarget()
                               .getPlatformType()
                               .getBuildLogWebNoVmName(),
                               getOutputName(), "FAILURE",
                               getBuildPaths().getPlatformName());
            }
            if (isBuildCd()) {
            	logBuildStatus(getBuildTarget()
                               .getPlatformType()
                               .getBuildLogCdNoVmName(),
                               getOutputName(), "FAILURE",
                               getBuildPaths().getPlatformName());
            }
        }

    }

    /**
     * Builds both requested variants in one pass: build info entries, intermediate zips, final
     * output files, copies into the target directory and location messages. An exception from any
     * step propagates to prepareNoVmBuild and leaves built false.
     */
    private void buildInstallerSubpath()
        throws IOException, BuildException {

        if (!built) {
            File f = null;
            if (isBuildVm()) {
                getWebExecuteZip();
                // Registers the web execute zip with a Java BuildInfo whose first argument is
                // true; the CD entry below passes false there.
                getBuildPaths().addBuildInfoEntry(getWebExecuteZip(),
                                               15, null, new BuildInfo(true, true, "Java"));
            }

            if (isCdSubfolder()) {
                getCdExecuteZip();
                getBuildPaths().addBuildInfoEntry(getCdExecuteZip(),
                                               15, null, new BuildInfo(false, true, "Java"));
            }

            if (isBuildWeb()) {
                // For a VM build the web source is the web execute zip, otherwise the shared web
                // output path; either way it is copied into the intermediate web zip.
                BuildFile sourceZip = null;
                if (isBuildVm()) {
                    sourceZip = getWebExecuteZip();
                }
                else {
                    sourceZip = getBuildPaths().getWebOutputPath();
                }
                getBuildPaths().copyTree(sourceZip, getWebInstallZip(), true, true, true);
            }

            if (isBuildCd()) {
                BuildFile sourceZip;
                // The CD source follows the subfolder switch rather than the VM switch: the CD
                // execute zip in subfolder mode, else the shared CD output path.
                if (isCdSubfolder()) {
                    sourceZip = getCdExecuteZip();
                }
                else {
                    sourceZip = getBuildPaths().getCdOutputPath();
                }
                getBuildPaths().registerOutput(getCdRootDir());
                getBuildPaths().copyTree(sourceZip, getCdRomInstallZip(), true, true, false);
                copyInstallerFile(getCdRomInstallZip(), getCdOutputFile());
                if (isCdSubfolder()) {
                    // In subfolder mode the CD execute zip goes into a Java folder under the
                    // target directory; otherwise the shared CD output path is copied straight
                    // into the target directory.
                    File target = new File(getBuildPaths().getTargetDirectory(), "Java");
                    getBuildPaths().copyBuildFile(getCdExecuteZip().getParentFile(),
                                                   getCdExecuteZip(),
                                                   target);
                }
                else {
                    getBuildPaths().copyBuildFile(
                        getBuildPaths().getCdOutputPath().getParentFile(),
                        getBuildPaths().getCdOutputPath(), getBuildPaths().getTargetDirectory());
                }

                if (ZGUtil.MACOS) {
                    BuildFile.setFileTypeAndCreator(getCdOutputFile(),
                        "ZIP ", "MWZP");
                }
                // Location message: the pure-Java name and the CD type fill the template, followed
                // on a new line by the output file's absolute path.
                IAStatement str = new
                	IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.curInstallerIsLocatedAt"));
                str.setVariable("#OS#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.pureJava"));
                str.setVariable("#Type#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildCD"));
                str.setVariable("#VMStatus#", "");
                notifyProgress(str+": \n"+getCdOutputFile().getAbsolutePath());
            }

            // The web output is finished after the CD one, so an exception in the CD steps leaves
            // the web output file unmade in this pass.
            if (isBuildWeb()) {
                getBuildPaths().registerOutput(getWebRootDir());
                copyInstallerFile(getWebInstallZip(), getWebOutputFile());
                if (ZGUtil.MACOS) {
                    BuildFile.setFileTypeAndCreator(getWebOutputFile(),
                        "ZIP ", "MWZP");
                }
                IAStatement str = new
                	IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.curInstallerIsLocatedAt"));
                str.setVariable("#OS#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.pureJava"));
                str.setVariable("#Type#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildWeb"));
                str.setVariable("#VMStatus#", "");
                notifyProgress(str+": \n"+getWebOutputFile().getAbsolutePath());
            }
            // Reached only when no step threw; after an exception built stays false and the next
            // call starts over.
            built = true;
        }
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
