package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.events.DownloadProgressListener;

import java.util.Date;

import unnamed.DownloadProgress;

/**
 * Fetches the files of a Download File action over one protocol. The type numbers are the
 * action's protocol codes: 1 FTP, 2 HTTP, 3 SFTP, 4 anonymous FTP, 5 HTTPS.
 */
public interface Downloader {
    short getDownloaderType();

    /** Throws when the server cannot be reached (or, where the protocol logs in, refuses the login). */
    void checkConnectivity() throws Exception;

    long getSize() throws Exception;

    void performDownload(DownloadProgress progress, DownloadFile action) throws Exception;

    Date getModificationDateAtServer();

    void addDownloadListener(DownloadProgressListener listener);

    void removeDownloadListener(DownloadProgressListener listener);

    void fireDownloadStarted();

    void fireDownloadProgressed(float percent, DownloadProgress progress, DownloadFile action);

    void fireDownloadEnded();

    void fireDownloadFailed(String message);
}
