package com.zerog.ia.api.pub;

import unnamed.FlexeraProgressAccessImpl;
import unnamed.FlexeraResourceAccessImpl;
import unnamed.FlexeraSystemUtilAccessImpl;
import unnamed.FlexeraVariableAccessImpl;

/**
 * What the uninstaller hands to custom code: the installer's variables as the uninstaller restored
 * them, and the log the code wrote at install time.
 */
public class UninstallerProxy {

	private final FlexeraVariableAccessImpl variableAccess;
	private final FlexeraResourceAccessImpl resourceAccess;
	private final FlexeraSystemUtilAccessImpl systemUtilAccess;
	private final UninstallerAccess uninstallerAccess;
	private FlexeraProgressAccessImpl progressAccess;

	public UninstallerProxy(FlexeraVariableAccessImpl variableAccess, FlexeraResourceAccessImpl resourceAccess, FlexeraSystemUtilAccessImpl systemUtilAccess, UninstallerAccess uninstallerAccess) {
		this.variableAccess = variableAccess;
		this.resourceAccess = resourceAccess;
		this.systemUtilAccess = systemUtilAccess;
		this.uninstallerAccess = uninstallerAccess;
	}

	public String substitute(String text) {
		return variableAccess.substitute(text);
	}

	public void setVariable(String name, Object value) {
		variableAccess.setVariable(name, value);
	}

	public Object getVariable(String name) {
		return variableAccess.getVariable(name);
	}

	public void setProgressAccess(FlexeraProgressAccessImpl progressAccess) {
		this.progressAccess = progressAccess;
	}
}
