package com.flexera.ia.vapp.datastructures.interfaces;

/** Named by unnamed.ActionOptimizer, which keeps its class file in built installers; nothing here uses its members. */
public interface VMWareCredentialInformation {
}
