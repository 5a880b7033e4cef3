package com.flexera.ia.vapp.datastructures.enums;

/** Named by unnamed.ActionOptimizer, which keeps its class file in built installers; nothing here uses its members. */
public enum VirtualSystemType {
}
