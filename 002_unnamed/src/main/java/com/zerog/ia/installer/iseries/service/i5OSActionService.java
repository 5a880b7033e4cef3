package com.zerog.ia.installer.iseries.service;

/** An action that installs objects (libraries, files, licensed programs) on an IBM i (i5/OS) system. */
public interface i5OSActionService {
}
