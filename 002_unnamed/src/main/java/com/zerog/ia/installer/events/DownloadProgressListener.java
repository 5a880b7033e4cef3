package com.zerog.ia.installer.events;

import unnamed.DownloadProgress;

/**
 * Told how a download of the Download File action goes: the file being fetched, its progress, and
 * how it ends.
 */
public interface DownloadProgressListener {
    void downloadStarted();

    /** The text that names the file now being fetched. */
    void setProgressText(String text);

    void downloadProgressed(DownloadProgress progress);

    void downloadEnded();

    void downloadFailed(String message);
}
