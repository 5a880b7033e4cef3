package com.zerog.ia.api.pub;

import com.zerog.ia.installer.Installer;

import unnamed.FlexeraContextFactory;
import unnamed.FlexeraInstallerAccessImpl;
import unnamed.FlexeraProgressAccessImpl;
import unnamed.FlexeraResourceAccessImpl;
import unnamed.FlexeraSystemUtilAccessImpl;
import unnamed.FlexeraVariableAccessImpl;

/**
 * What the installer hands to custom code: its variables, and a log that is kept for the
 * uninstall of the code.
 */
public class InstallerProxy {

	private final Installer installer;
	private final FlexeraVariableAccessImpl variableAccess;
	private final FlexeraResourceAccessImpl resourceAccess;
	private final FlexeraSystemUtilAccessImpl systemUtilAccess;
	private final FlexeraContextFactory contextFactory;
	private final FlexeraInstallerAccessImpl installerAccess;
	private FlexeraProgressAccessImpl progressAccess;
	private final StringBuilder logOutput = new StringBuilder();

	public InstallerProxy(Installer installer) {
		this(installer, new FlexeraVariableAccessImpl(), new FlexeraResourceAccessImpl(), new FlexeraSystemUtilAccessImpl(), new FlexeraContextFactory(), new FlexeraInstallerAccessImpl(installer));
	}

	public InstallerProxy(Installer installer, FlexeraVariableAccessImpl variableAccess, FlexeraResourceAccessImpl resourceAccess, FlexeraSystemUtilAccessImpl systemUtilAccess, FlexeraContextFactory contextFactory, FlexeraInstallerAccessImpl installerAccess) {
		this.installer = installer;
		this.variableAccess = variableAccess;
		this.resourceAccess = resourceAccess;
		this.systemUtilAccess = systemUtilAccess;
		this.contextFactory = contextFactory;
		this.installerAccess = installerAccess;
	}

	/** Replaces the $NAME$ references of the text by the values of the installer's variables. */
	public String substitute(String text) {
		return variableAccess.substitute(text);
	}

	/** Sets an installer variable; the name may be given with or without its $ delimiters. */
	public void setVariable(String name, Object value) {
		variableAccess.setVariable(name, value);
	}

	public Object getVariable(String name) {
		return variableAccess.getVariable(name);
	}

	public void setProgressAccess(FlexeraProgressAccessImpl progressAccess) {
		this.progressAccess = progressAccess;
	}

	/** Reports how far the code's work is (0 to 100) as the progress of the piece that runs it. */
	public void setProgressPercentage(int percent) {
		if (progressAccess != null) {
			progressAccess.setProgressPercentage(percent);
		}
	}

	/** A folder for the code's temporary files. */
	public java.io.File getTempDirectory() {
		return new java.io.File(System.getProperty("java.io.tmpdir"));
	}

	/** What the code logged while it installed; the uninstaller reads it back. */
	public String getLogOutputAsString() {
		return logOutput.toString();
	}
}
