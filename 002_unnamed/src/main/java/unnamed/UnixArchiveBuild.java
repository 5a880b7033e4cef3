package unnamed;

import com.zerog.ia.designer.build.BuildTarget;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.resources.BuildInfo;
import com.zerog.util.IAResourceBundle;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Unix archive build that copies the staged or shared web and CD output trees into this target's
 * output directories; it performs no separate VM build step of its own.
 */
public class UnixArchiveBuild extends PlatformInstallerBuilder {
	private boolean initialized;

	public UnixArchiveBuild(BuildTarget buildTarget, String name, BuildServices buildServices, FileWrapper path) {
		super(buildTarget, name, buildServices, path);
	}

	@Override
	public FileWrapper withSource(FileWrapper source) {
		return source;
	}

	/**
	 * Reruns when no-VM output is not yet done, and also every time the target reports VM specs as
	 * applicable, so those targets rebuild on each call.
	 */
	@Override
	public void runNoVmBuild() throws IOException, BuildAbortException {
		if (!this.isNoVmBuildDone() || this.getBuildTarget().isVMSpecsApplicable()) {
			this.prepareNoVmBuild();
			this.setNoVmBuildDone(true);
		}
	}

	@Override
	public void resetBuildFlags() {
		super.resetBuildFlags();
		this.setInitialized(false);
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
	public void runVmBuild() throws IOException, BuildAbortException {
		if (!this.isVmBuildDone()) {
			this.buildWithVm();
			this.setVmBuildDone(true);
		}
	}

	@Override
	public void prepareNoVmBuild() throws IOException, BuildAbortException {
		// An IOException from either branch is recorded and logged as FAILURE for both the web and
		// CD entries, then swallowed; BuildAbortException still propagates.
		try {
			Object statement;
			Calendar startTime;
			if (this.isWebBuild()) {
				startTime = GregorianCalendar.getInstance();
				statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildingCurInstaller"));
				((IAStatement)statement).setVariable("#OS#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.unixArchive"));
				((IAStatement)statement).setVariable("#Type#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildWeb"));
				((IAStatement)statement).setVariable("#VMStatus#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildWithoutVM"));
				this.getBuildServices().logMessage(((IAStatement)statement).output() + "...");
				this.showStatus(((IAStatement)statement).output() + "...");
				if (this.hasWebStagingDir()) {
					this.getBuildServices().canWriteFile(this.getWebStagingFile());
				}

				// Copies both web and CD trees when they apply and marks files prepared, so the CD
				// branch below can skip a second copy.
				this.prepareBuildFiles();
				String platformLabel = TextUtils.pad(IAResourceBundle.getValue("Designer.Build.BuildInstaller.unixArchive"), 16);
				String typeLabel = IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildWeb");
				this.getBuildServices().logTimestamp(BuildMessages.format(platformLabel + ": " + typeLabel), startTime);
			}

			if (this.isCdBuild()) {
				startTime = GregorianCalendar.getInstance();
				statement = new IAStatement(IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildingCurInstaller"));
				((IAStatement)statement).setVariable("#OS#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.unixArchive"));
				((IAStatement)statement).setVariable("#Type#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildCD"));
				((IAStatement)statement).setVariable("#VMStatus#", IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildWithoutVM"));
				this.getBuildServices().logMessage(((IAStatement)statement).output() + "...");
				this.showStatus(((IAStatement)statement).output() + "...");
				if (this.hasCdStagingDir()) {
					this.getBuildServices().canWriteFile(this.getCdStagingFile());
				}

				// Only copies again when files were not prepared yet, or when a CD build has no CD
				// staging dir.
				this.buildInstallerSubpath();
				String platformLabel = TextUtils.pad(IAResourceBundle.getValue("Designer.Build.BuildInstaller.unixArchive"), 16);
				String typeLabel = IAResourceBundle.getValue("Designer.Build.BuildInstaller.buildCD");
				this.getBuildServices().logTimestamp(BuildMessages.format(platformLabel + ": " + typeLabel), startTime);
			}
		} catch (IOException e) {
			IOException wrapped = new IOException("An I/O exception has occured: " + e.toString());
			wrapped.fillInStackTrace();
			this.recordException(wrapped);
			e.printStackTrace();
			this.writeBuildLogEntry(this.getBuildTarget().getPlatformType().getBuildLogWebVmName(), this.getProjectName(), "FAILURE", this.getBuildServices().getPlatformName());
			this.writeBuildLogEntry(this.getBuildTarget().getPlatformType().getBuildLogCdVmName(), this.getProjectName(), "FAILURE", this.getBuildServices().getPlatformName());
		}

	}

	/**
	 * Registers build info for each staging dir present, then copies each requested tree from its
	 * staging dir if one exists, else from the shared output path.
	 */
	private void prepareBuildFiles() throws IOException, BuildAbortException {
		Object entryName = null;
		if (this.hasWebStagingDir()) {
			FileWrapper webStagingDir = this.getWebStagingDir();
			this.getBuildServices().addBuildInfoEntry(this.getWebStagingDir(), 15, null, new BuildInfo(true, true, this.getBuildTarget().getPlatformType().getPlatformId(), this.getPlatformVariant()));
		}

		if (this.hasCdStagingDir()) {
			FileWrapper cdStagingDir = this.getCdStagingDir();
			this.getBuildServices().addBuildInfoEntry(this.getCdStagingDir(), 15, null, new BuildInfo(false, true));
		}

		if (this.isWebBuild()) {
			FileWrapper webSource;
			if (this.hasWebStagingDir()) {
				webSource = this.getWebStagingDir();
			} else {
				webSource = this.getBuildServices().getWebOutputPath();
			}

			// Web copy passes overwrite true; the CD copy below passes false.
			this.getBuildServices().copyTree(webSource, this.getWebOutputDir(), true, false, false);
		}

		if (this.isCdBuild()) {
			FileWrapper cdSource;
			if (this.hasCdStagingDir()) {
				cdSource = this.getCdStagingDir();
			} else {
				cdSource = this.getBuildServices().getCdOutputPath();
			}

			this.getBuildServices().copyTree(cdSource, this.getCdOutputDir(), false, false, false);
		}

		this.setFilesPrepared(true);
	}

	/**
	 * Skips work when files are already prepared, unless this is a CD build without a CD staging
	 * dir.
	 */
	public void buildInstallerSubpath() throws IOException, BuildAbortException {
		if (this.areFilesPrepared() && (!this.isCdBuild() || this.hasCdStagingDir())) {
			return;
		}

		this.prepareBuildFiles();
	}
}
