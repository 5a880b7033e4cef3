package com.zerog.ia.installer.hosts;

/**
 * A piece that can be placed on a Java EE server host of the install topology.
 */
public interface JEEHostable {

	String getTopologyType();

	String getIUName();
}
