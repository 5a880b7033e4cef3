package com.zerog.ia.api.pub;

/**
 * Custom code that is told when the user cancels the install.
 */
public interface CancelButtonHandler {

	void installCancelled(InstallerProxy proxy) throws InstallException;
}
