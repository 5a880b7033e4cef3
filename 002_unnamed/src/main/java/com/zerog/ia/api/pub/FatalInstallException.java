package com.zerog.ia.api.pub;

/**
 * A failure of custom code after which the install should not go on.
 */
public class FatalInstallException extends InstallException {

	public FatalInstallException() {
	}

	public FatalInstallException(String message) {
		super(message);
	}
}
