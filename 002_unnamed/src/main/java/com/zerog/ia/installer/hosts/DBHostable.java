package com.zerog.ia.installer.hosts;

/**
 * A piece that can be placed on a database host of the install topology.
 */
public interface DBHostable {

	String getTopologyType();

	String getIUName();
}
