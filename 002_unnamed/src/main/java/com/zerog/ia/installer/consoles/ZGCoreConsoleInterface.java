package com.zerog.ia.installer.consoles;

/**
 * Marks the installer's own consoles that run in silent mode too (progress, completion), where
 * the other consoles are passed over.
 */
public interface ZGCoreConsoleInterface
{
}
