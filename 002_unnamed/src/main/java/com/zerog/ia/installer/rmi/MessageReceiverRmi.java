package com.zerog.ia.installer.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * What a parent installer exports for its sub-installers: they send it the name of what they are
 * installing, to show as progress.
 */
public interface MessageReceiverRmi extends Remote {
    void receiveMessage(String message) throws RemoteException;
}
