package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.resources.CustomActionResource;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.ZGPathManager;

import java.util.Vector;

/**
 * An action that runs code from an archive the project names: the archive's folder (resourcePath)
 * and file name (resourceName), the jars it depends on, and the records it leaves for the
 * uninstaller.
 */
public abstract class CustomActionBase extends Action implements com.zerog.ia.installer.ResourceDependent {

	protected Installer installer;
	protected ZGPathManager pathSubstitutor = ZGPathManager.getInstance();
	protected VariableFacade variableSubstitutor = VariableFacade.getInstance();

	private String rawResourcePath;
	private String resourceName;
	private Vector dependencies;
	private boolean archivesSigned = false;
	private boolean rollbackEnabledCancel = false;
	private boolean rollbackEnabledError = false;
	private final Vector actionResources = new Vector();

	@Override
	public void setInstaller(Installer installer) {
		super.setInstaller(installer);
		this.installer = installer;
	}

	/** A piece placed in the tree takes the installer of its visual parents before it installs. */
	@Override
	public void install() throws Exception {
		if (installer == null && getInstaller() != null) {
			setInstaller(getInstaller());
		}
		super.install();
	}

	/** The archive's folder, resolved against the project folder; getRawResourcePath gives the stored form. */
	public String getResourcePath() {
		return pathSubstitutor.restorePath(rawResourcePath);
	}

	public void setResourcePath(String path) {
		rawResourcePath = pathSubstitutor.createPathBasedOnAccessPath(path);
	}

	public String getRawResourcePath() {
		return rawResourcePath;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String name) {
		resourceName = name;
	}

	public Vector getDependencies() {
		return dependencies;
	}

	public void setDependencies(Vector dependencies) {
		this.dependencies = dependencies;
	}

	public boolean isArchivesSigned() {
		return archivesSigned;
	}

	public void setArchivesSigned(boolean archivesSigned) {
		this.archivesSigned = archivesSigned;
	}

	public boolean getRollbackEnabledCancel() {
		return rollbackEnabledCancel;
	}

	public void setRollbackEnabledCancel(boolean enabled) {
		rollbackEnabledCancel = enabled;
	}

	public boolean getRollbackEnabledError() {
		return rollbackEnabledError;
	}

	public void setRollbackEnabledError(boolean enabled) {
		rollbackEnabledError = enabled;
	}

	public long getEstimatedTimeToInstallSelf() {
		return 0;
	}

	/** Whether the edition lets the project use this kind of action. */
	public abstract boolean hasInstallPermissions();

	/** Keeps what the action installed for the uninstaller. */
	public void installAction(CustomActionResource resource) {
		actionResources.addElement(resource);
		unnamed.UninstallRecorder.getInstance().addRecord(resource);
	}

	/** The records kept by installAction, in the order the action made them. */
	public Vector getActionResources() {
		return actionResources;
	}

	/** Packs the entries of the code archive (its manifest left out) into the installer being built, as CustomRule does. */
	@Override
	public void zipCustomCodeSelf(com.zerog.util.zip.ZipCreator z) {
		if (rawResourcePath == null || resourceName == null) {
			return;
		}
		try (java.util.zip.ZipFile archive = new java.util.zip.ZipFile(new java.io.File(pathSubstitutor.getSubstitutedFilePath(rawResourcePath), resourceName))) {
			for (java.util.zip.ZipEntry e : java.util.Collections.list(archive.entries())) {
				if (!e.isDirectory() && !e.getName().toUpperCase(java.util.Locale.ENGLISH).endsWith("MANIFEST.MF")) {
					try (java.io.InputStream in = archive.getInputStream(e)) {
						z.addInputStream(in, new java.util.zip.ZipEntry(e.getName()));
					}
				}
			}
		} catch (java.io.IOException e) {
			unnamed.BuildLog.getInstance().addInstallResourceError(getVisualNameSelf(), resourceName, getResourcePath(), e.toString());
		}
	}
}
