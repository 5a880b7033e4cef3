package com.zerog.ia.api.pub;

/**
 * Thrown by custom code to tell the installer that its work failed.
 */
public class InstallException extends Exception {

	public InstallException() {
	}

	public InstallException(String message) {
		super(message);
	}
}
