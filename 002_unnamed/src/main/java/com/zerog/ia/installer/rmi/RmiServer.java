package com.zerog.ia.installer.rmi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

import com.zerog.ia.installer.actions.Subinstaller;
import com.zerog.ia.installer.util.VariableFacade;

import unnamed.FlexeraLog;

/**
 * The parent side of the message channel to sub-installers: an RMI registry on a free loopback
 * port with a receiver bound as "rmiServer". The port goes into IA_MergeModule_RMIServer_Port,
 * which the parent hands on to the child (IAStatusLog.setServer looks it up there).
 */
public class RmiServer implements MessageReceiverRmi {
    private static Registry registry;

    private final Subinstaller subinstaller;

    public RmiServer(Subinstaller subinstaller) throws IOException {
        this.subinstaller = subinstaller;
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", "localhost");
        }
        RMIServerSocketFactory loopback = new RMIServerSocketFactory() {
            public ServerSocket createServerSocket(int port) throws IOException {
                return new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
            }
        };
        int port;
        synchronized (RmiServer.class) {
            if (registry == null) {
                ServerSocket probe = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
                port = probe.getLocalPort();
                probe.close();
                registry = LocateRegistry.createRegistry(port, null, loopback);
                VariableFacade.getInstance().setVariable("IA_MergeModule_RMIServer_Port", String.valueOf(port));
            }
            MessageReceiverRmi stub = (MessageReceiverRmi) UnicastRemoteObject.exportObject(this, 0, null, loopback);
            registry.rebind("rmiServer", stub);
        }
    }

    public void receiveMessage(String message) throws RemoteException {
        FlexeraLog.debugOut("Merge module: " + message);
        if (Subinstaller.dialog != null) {
            Subinstaller.dialog.setProgressText(message);
        }
    }
}
