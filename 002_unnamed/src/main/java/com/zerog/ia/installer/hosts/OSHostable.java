package com.zerog.ia.installer.hosts;

/**
 * A piece that can be placed on an operating-system host of the install topology.
 */
public interface OSHostable {
}
