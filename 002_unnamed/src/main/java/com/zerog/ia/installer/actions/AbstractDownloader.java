package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.events.DownloadProgressListener;

import java.util.ArrayList;

import unnamed.DownloadProgress;

/**
 * What every downloader keeps: the URL, the destination directory (a path that may hold
 * variables), the configured port and the listeners told of the download.
 */
public abstract class AbstractDownloader implements Downloader {
    private String url;
    private String destination;
    private int port;
    private final ArrayList listeners = new ArrayList();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public ArrayList getListOfListeners() {
        return listeners;
    }

    public void addDownloadListener(DownloadProgressListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDownloadListener(DownloadProgressListener listener) {
        listeners.remove(listener);
    }

    /** The percentage of total that done is; not capped at 100. */
    public float computeProgress(long done, long total) {
        return total <= 0L ? 0f : done * 100f / total;
    }

    public void fireDownloadStarted() {
        for (Object l : new ArrayList(listeners)) {
            ((DownloadProgressListener)l).downloadStarted();
        }
    }

    public void fireDownloadProgressed(float percent, DownloadProgress progress, DownloadFile action) {
        if (progress != null) {
            progress.setPercent(percent);
        }
        for (Object l : new ArrayList(listeners)) {
            ((DownloadProgressListener)l).downloadProgressed(progress);
        }
    }

    public void fireDownloadEnded() {
        for (Object l : new ArrayList(listeners)) {
            ((DownloadProgressListener)l).downloadEnded();
        }
    }

    public void fireDownloadFailed(String message) {
        for (Object l : new ArrayList(listeners)) {
            ((DownloadProgressListener)l).downloadFailed(message);
        }
    }
}
