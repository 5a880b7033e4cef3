package com.zerog.ia.installer.util.editors;

/** Named by unnamed.ActionOptimizer, which keeps its class file in built installers; nothing here uses its members. */
public class EditUnixZsh extends EditUnix {
}
