package com.flexera.ia.vapp.datastructures.interfaces;

/** A node of a virtual appliance: a virtual machine or a collection (tier) of them. */
public interface VirtualSystemEntity {

    String getName();
}
