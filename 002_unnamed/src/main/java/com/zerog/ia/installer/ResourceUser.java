package com.zerog.ia.installer;

/**
 * A piece that carries a file of the project (a jar, stylesheet or merge module) into the
 * installer, kept as a folder path and a file name.
 */
public interface ResourceUser {
    String getResourcePath();

    void setResourcePath(String resourcePath);

    String getResourceName();

    void setResourceName(String resourceName);
}
