package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.events.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Date;

import unnamed.DownloadProgress;
import unnamed.FlexeraLog;

/**
 * Downloads one or more files over HTTP (protocol 2) or HTTPS (protocol 5) into the destination
 * directory. As with FTP, the path of the URL may list several files of the same server separated
 * by '<'; each is saved under the last segment of its path.
 */
public class HTTPDownloader extends AbstractDownloader {
    private final short protocol;
    private long lastModified;

    public HTTPDownloader(String url, String destDirectory, int port, short protocol) {
        this.protocol = protocol;
        String scheme = protocol == 5 ? "https://" : "http://";
        setUrl(url.toLowerCase().startsWith(scheme) ? url : scheme + url);
        setDestination(destDirectory);
        setPort(port);
    }

    public short getDownloaderType() {
        return protocol;
    }

    /** The port written in the URL, else a positive configured port, else the protocol's default. */
    public int getSpecifiedPort() throws MalformedURLException {
        int port = new URL(getUrl()).getPort();
        if (port != -1) {
            return port;
        }
        return getPort() > 0 ? getPort() : (protocol == 5 ? 443 : 80);
    }

    private URL entryUrl(String path) throws MalformedURLException {
        URL url = new URL(getUrl());
        return new URL(url.getProtocol(), url.getHost(), getSpecifiedPort(), path);
    }

    private String[] entries() throws MalformedURLException {
        return new URL(getUrl()).getFile().split("<");
    }

    public void checkConnectivity() throws Exception {
        Socket client = new Socket();
        try {
            client.connect(new InetSocketAddress(new URL(getUrl()).getHost(), getSpecifiedPort()));
            FlexeraLog.debugOut("Connected to the server " + new URL(getUrl()).getHost());
        } finally {
            client.close();
        }
    }

    /** The sum of the lengths the server gives for the listed files (unknown lengths count 0). */
    public long getSize() throws Exception {
        long size = 0L;
        String[] paths = entries();
        for (int i = 0; i < paths.length; i++) {
            HttpURLConnection connection = (HttpURLConnection)entryUrl(paths[i]).openConnection();
            connection.setRequestMethod("HEAD");
            size += Math.max(0L, connection.getContentLengthLong());
            connection.disconnect();
        }
        return size;
    }

    public void performDownload(DownloadProgress progress, DownloadFile action) throws Exception {
        long size = action.getSizeSelf();
        long totalBytesRead = 0L;
        fireDownloadStarted();
        String[] paths = entries();
        for (int i = 0; i < paths.length; i++) {
            action.setFileNameWhichIsGoingDownloaded(new File(paths[i]).getName());
            String directory = action.variableManager.substitute(getDestination());
            File target = new File(directory, action.getFileNameWhichIsGoingDownloaded());
            boolean exists = target.exists();
            if (action.isShouldShowDialog() && exists) {
                action.checkExistenceOfTheFile();
            }
            if (!action.isShouldDownload() && exists) {
                continue;
            }
            for (Object l : getListOfListeners()) {
                ((DownloadProgressListener)l).setProgressText(action.indeterminateDialogText + action.getFileNameWhichIsGoingDownloaded());
            }
            HttpURLConnection connection = (HttpURLConnection)entryUrl(paths[i]).openConnection();
            long entrySize = size > 0L ? size : connection.getContentLengthLong();
            lastModified = connection.getLastModified();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) >= 0;) {
                    out.write(buffer, 0, n);
                    totalBytesRead += n;
                    if (entrySize > 0L) {
                        fireDownloadProgressed(computeProgress(totalBytesRead, entrySize), progress, action);
                    }
                }
            } catch (IOException e) {
                target.delete();
                throw e;
            } finally {
                connection.disconnect();
            }
            action.addResourcesToRegistry(target);
        }
        fireDownloadEnded();
    }

    /** The Last-Modified time the server gave for the last file fetched; null before that. */
    public Date getModificationDateAtServer() {
        return lastModified > 0L ? new Date(lastModified) : null;
    }
}
