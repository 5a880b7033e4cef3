package com.zerog.ia.installer.hosts;

/**
 * Marks a console action that runs during the install phase itself (between the files), through
 * the console sequence manager rather than as a plain install step.
 */
public interface ConsolesDisplayableInInstallPhase {
}
