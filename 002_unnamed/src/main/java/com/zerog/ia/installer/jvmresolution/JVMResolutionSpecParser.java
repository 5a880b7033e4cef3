package com.zerog.ia.installer.jvmresolution;

/** Named by unnamed.ActionOptimizer, which keeps its class file in built installers; nothing here uses its members. */
public interface JVMResolutionSpecParser {
}
