package com.zerog.ia.installer.events;

/**
 * Told how far a running merge module (a sub-installer in another process) has got.
 */
public interface MergeModuleProgressListener {
    /** The percentage (0-100) the child reported. */
    void setPercentDone(int percent);

    /** The child closed its connection. */
    void disconnected();
}
