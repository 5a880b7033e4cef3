package com.flexera.ia.vapp.datastructures.interfaces;

/** One hardware item of a virtual machine (disk, network card, ...); ids are unique per profile. */
public interface VirtualHardwareEntity {

    int getId();
}
