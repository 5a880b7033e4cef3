package com.zerog.ia.installer;

/**
 * A piece of the install tree that does work when the installer runs.
 */
public interface Installable {
    void install() throws Exception;
}
