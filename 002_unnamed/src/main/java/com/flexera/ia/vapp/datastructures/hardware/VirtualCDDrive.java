package com.flexera.ia.vapp.datastructures.hardware;

/** Named by unnamed.ActionOptimizer, which keeps its class file in built installers; nothing here uses its members. */
public class VirtualCDDrive extends AbstractVirtualHardware {
}
