package com.zerog.ia.installer.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import com.zerog.ia.installer.events.MergeModuleProgressListener;

/**
 * Receives the progress of a running merge module: a loopback server socket on which the child
 * writes one percentage (0-100) a line. Each value goes to the listeners; when the child closes
 * the connection they are told it disconnected.
 */
public class MergeModuleProgressServer implements Runnable {
    private final Vector listeners = new Vector();
    private String path;
    private ServerSocket serverSocket;
    private Thread thread;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void addProgressListener(MergeModuleProgressListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void startProgressServer() throws BindException {
        try {
            serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        } catch (BindException e) {
            throw e;
        } catch (IOException e) {
            throw new BindException(e.getMessage());
        }
        thread = new Thread(this, "MergeModuleProgressServer");
        thread.setDaemon(true);
        thread.start();
    }

    public void run() {
        try {
            Socket socket = serverSocket.accept();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                try {
                    int percent = Integer.parseInt(line.trim());
                    for (int i = 0; i < listeners.size(); i++) {
                        ((MergeModuleProgressListener) listeners.elementAt(i)).setPercentDone(percent);
                    }
                } catch (NumberFormatException e) {
                    // not a progress line
                }
            }
            socket.close();
            fireDisconnected();
        } catch (IOException e) {
            // closed by disconnect()
        }
    }

    /** Stops the server; the listeners are told the child is gone. */
    public void disconnect() {
        ServerSocket s = serverSocket;
        serverSocket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
            }
            fireDisconnected();
        }
    }

    private synchronized void fireDisconnected() {
        for (int i = 0; i < listeners.size(); i++) {
            ((MergeModuleProgressListener) listeners.elementAt(i)).disconnected();
        }
        listeners.removeAllElements();
    }
}
