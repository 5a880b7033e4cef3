package com.zerog.ia.installer.iseries.service;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.IFSFile;

import java.io.File;

/**
 * The connection of the installer to the IBM i (i5/OS) system it installs on: the host, CL
 * commands run there and files moved to its integrated file system (IFS).
 */
public interface i5OSService {

    AS400 geti5() throws Exception;

    /** Whether the installer runs on another machine than the IBM i host. */
    boolean isInstallRemote() throws Exception;

    AS400Message[] runCLCommand(String command) throws Exception;

    /** A new, empty temporary file in the installer's IFS folder. */
    IFSFile createIFSTempFile() throws Exception;

    /** The installer's temporary folder in the IFS. */
    String getIATempPath();

    /** Copies a local file to the IFS path on the host (deleting the local one when asked). */
    void moveModule2Host(AS400 host, File localFile, String ifsPath, boolean deleteLocal) throws Exception;
}
