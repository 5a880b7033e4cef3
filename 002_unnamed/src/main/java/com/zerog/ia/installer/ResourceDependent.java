package com.zerog.ia.installer;

import java.util.Vector;

/**
 * A piece whose code needs further files (jars, class folders) in the installer: its dependencies,
 * each a DependenciesPropertyData of a name and a folder.
 */
public interface ResourceDependent {

    Vector getDependencies();
}
