package com.zerog.ia.installer;

/**
 * A piece that uses a file of the project (an archive of custom code, a stylesheet), kept as the
 * folder it lies in.
 */
public interface ResourceUser {

	String getResourcePath();

	void setResourcePath(String path);
}
