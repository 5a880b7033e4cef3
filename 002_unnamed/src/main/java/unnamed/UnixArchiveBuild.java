/*
 * Builds the Unix archive installer target for web and CD output on top of
 * PlatformInstallerBuilder. runNoVmBuild and runVmBuild each guard their prepare step with a built
 * flag, prepareOutputs runs the parent's setup only while not initialized, and resetBuildFlags
 * clears these flags for the next build. The no-VM step logs and reports progress for each enabled
 * web or CD output. It then copies a staging folder, when one is set and exists, or else the
 * build's shared output tree, into this target's output directory. filesPrepared records that the
 * copy finished, so the CD pass can skip repeating it in some cases.
 */
package unnamed;

import com.zerog.ia.designer.build.BuildTarget;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.resources.BuildInfo;
import com.zerog.util.IAResourceBundle;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class UnixArchiveBuild extends PlatformInstallerBuilder {
	/**
	 * Set after the parent's prepareOutputs has run once; cleared by resetBuildFlags.
	 */
	private boolean initialized;

	public UnixArchiveBuild(BuildTarget buildTarget, String name, InstallerBuilder buildServices, BuildFile path) {
		super(buildTarget, name, buildServices, path);
	}

	@Override
	public BuildFile withSource(BuildFile source) {
		// Returns the source unchanged.
		return source;
	}

	@Override
	public void runNoVmBuild() throws IOException, CopyException {
		// Re-runs on every call while the target's VM specs apply, even if it was already built;
		// otherwise it runs once until the built flag is cleared.
		if (!this.isNoVmBuilt() || this.getBuildTarget().isVMSpecsApplicable()) {
			this.prepareNoVmBuild();
			this.setNoVmBuilt(true);
		}
	}

	@Override
	public void resetBuildFlags() {
		super.resetBuildFlags();
		// Clearing these makes the next build run the parent's output setup and the tree copy
		// again.
		this.setInitialized(false);
		this.setFilesPrepared(false);
	}

	/**
	 * A staging folder holds a ready web or CD tree for this target (an installer archive under
	 * InstallerData); without one the shared output is copied.
	 */
	private BuildFile webStagingDir;
	private BuildFile cdStagingDir;
	/**
	 * Set only at the end of prepareBuildFiles, after every copy succeeded; read by
	 * buildInstallerSubpath.
	 */
	private boolean filesPrepared;

	public boolean hasWebStagingDir() {
		// A staging folder counts only when it is set and exists as a directory; a path that does
		// not exist falls back to the shared output.
		return webStagingDir != null && webStagingDir.isDirectory();
	}

	public BuildFile getWebStagingDir() {
		return webStagingDir;
	}

	public void setWebStagingDir(BuildFile dir) {
		webStagingDir = dir;
	}

	public BuildFile getWebStagingFile() {
		// Resolves to the staging folder plus InstallerData and Execute.zip, joined with the
		// platform's file separator.
		return new BuildFile(webStagingDir, "InstallerData" + java.io.File.separator + "Execute.zip");
	}

	public boolean hasCdStagingDir() {
		return cdStagingDir != null && cdStagingDir.isDirectory();
	}

	public BuildFile getCdStagingDir() {
		return cdStagingDir;
	}

	public void setCdStagingDir(BuildFile dir) {
		cdStagingDir = dir;
	}

	public BuildFile getCdStagingFile() {
		return new BuildFile(cdStagingDir, "InstallerData" + java.io.File.separator + "Execute.zip");
	}

	public boolean areFilesPrepared() {
		return filesPrepared;
	}

	public void setFilesPrepared(boolean prepared) {
		filesPrepared = prepared;
	}

	public boolean getInitialized() {
		return initialized;
	}

	public void setInitialized(boolean v) {
		initialized = v;
	}

	@Override
	public void prepareOutputs() {
		if (!this.getInitialized()) {
			super.prepareOutputs();
			this.setInitialized(true);
		}
	}

	@Override
	public void runVmBuild() throws IOException, CopyException {
		// Guarded by the VM built flag alone, unlike runNoVmBuild.
		if (!this.isVmBuilt()) {
			this.prepareVmBuild();
			this.setVmBuilt(true);
		}
	}

	@Override
	public void prepareNoVmBuild() throws IOException, CopyException {
		// An IOException from either branch is recorded and logged as FAILURE for both the web and
		// CD entries, then swallowed; CopyException still propagates.
		try {
			Object statement;
			Calendar startTime;
			if (this.isBuildWeb()) {
				// Taken per branch, so each logTimestamp covers only its own output.
				startTime = GregorianCalendar.getInstance();
				statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildingCurInstaller"));
				((IAStatement)statement).setVariable("#OS#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.unixArchive"));
				((IAStatement)statement).setVariable("#Type#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildWeb"));
				((IAStatement)statement).setVariable("#VMStatus#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildWithoutVM"));
				this.getBuildPaths().logMessage(((IAStatement)statement).output() + "...");
				this.notifyProgress(((IAStatement)statement).output() + "...");
				if (this.hasWebStagingDir()) {
					this.getBuildPaths().canWriteFile(this.getWebStagingFile());
				}

				// Copies the web tree and, when CD is enabled, the CD tree too, then sets
				// filesPrepared.
				this.prepareBuildFiles();
				String platformLabel = TextPadding.pad(IAResourceBundle.getValue("Designer.Build.BuildInstaller.unixArchive"), 16);
				String typeLabel = IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildWeb");
				this.getBuildPaths().logTimestamp(BuildLog.format(platformLabel + ": " + typeLabel), startTime);
			}

			if (this.isBuildCd()) {
				startTime = GregorianCalendar.getInstance();
				statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildingCurInstaller"));
				((IAStatement)statement).setVariable("#OS#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.unixArchive"));
				((IAStatement)statement).setVariable("#Type#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildCD"));
				((IAStatement)statement).setVariable("#VMStatus#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildWithoutVM"));
				this.getBuildPaths().logMessage(((IAStatement)statement).output() + "...");
				this.notifyProgress(((IAStatement)statement).output() + "...");
				if (this.hasCdStagingDir()) {
					this.getBuildPaths().canWriteFile(this.getCdStagingFile());
				}

				// With both outputs enabled and a CD staging folder present, this returns at once
				// because the web pass already copied both trees.
				this.buildInstallerSubpath();
				String platformLabel = TextPadding.pad(IAResourceBundle.getValue("Designer.Build.BuildInstaller.unixArchive"), 16);
				String typeLabel = IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildCD");
				this.getBuildPaths().logTimestamp(BuildLog.format(platformLabel + ": " + typeLabel), startTime);
			}
		} catch (IOException e) {
			// The wrapper carries the original exception's text and is what notifyError receives;
			// the original stack is printed separately.
			IOException wrapped = new IOException("An I/O exception has occured: " + e.toString());
			wrapped.fillInStackTrace();
			this.notifyError(wrapped);
			e.printStackTrace();
			this.logBuildStatus(this.getBuildTarget().getPlatformType().getBuildLogWebVmName(), this.getOutputName(), "FAILURE", this.getBuildPaths().getPlatformName());
			this.logBuildStatus(this.getBuildTarget().getPlatformType().getBuildLogCdVmName(), this.getOutputName(), "FAILURE", this.getBuildPaths().getPlatformName());
		}

	}

	private void prepareBuildFiles() throws IOException, CopyException {
		Object entryName = null;
		if (this.hasWebStagingDir()) {
			BuildFile webStagingDir = this.getWebStagingDir();
			// Registered whenever the folder exists, even if that output is not being built; the
			// web entry adds the platform id and JVM specs folder, while the CD entry carries two
			// flags only.
			this.getBuildPaths().addBuildInfoEntry(this.getWebStagingDir(), 15, null, new BuildInfo(true, true, this.getBuildTarget().getPlatformType().getPlatformId(), this.getJvmSpecsDir()));
		}

		if (this.hasCdStagingDir()) {
			BuildFile cdStagingDir = this.getCdStagingDir();
			this.getBuildPaths().addBuildInfoEntry(this.getCdStagingDir(), 15, null, new BuildInfo(false, true));
		}

		if (this.isBuildWeb()) {
			BuildFile webSource;
			if (this.hasWebStagingDir()) {
				webSource = this.getWebStagingDir();
			} else {
				webSource = this.getBuildPaths().getWebOutputPath();
			}

			// The web copy overwrites existing files; the CD copy below does not, and neither
			// follows symbolic links.
			this.getBuildPaths().copyTree(webSource, this.getWebOutputDir(), true, false, false);
		}

		if (this.isBuildCd()) {
			BuildFile cdSource;
			if (this.hasCdStagingDir()) {
				cdSource = this.getCdStagingDir();
			} else {
				cdSource = this.getBuildPaths().getCdOutputPath();
			}

			this.getBuildPaths().copyTree(cdSource, this.getCdOutputDir(), false, false, false);
		}

		// Left false if any copy throws, so a later buildInstallerSubpath will try the copy again.
		this.setFilesPrepared(true);
	}

	public void buildInstallerSubpath() throws IOException, CopyException {
		// Skips only when the copy already finished and either CD is off or a CD staging folder
		// exists; in every other case the copy runs again.
		if (this.areFilesPrepared() && (!this.isBuildCd() || this.hasCdStagingDir())) {
			return;
		}

		this.prepareBuildFiles();
	}
}
