package com.zerog.ia.api.pub;

/**
 * A failure of custom code that the install logs and goes past.
 */
public class NonfatalInstallException extends InstallException {

	public NonfatalInstallException() {
	}

	public NonfatalInstallException(String message) {
		super(message);
	}
}
