package com.zerog.ia.installer.iseries.service;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileOutputStream;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The installer's i5OSService over the IBM Toolbox for Java: the IBM i host is signed on to with
 * the host, user and password of the installer variable ia_signon_i5OS ("host;user;password"),
 * read when the host is first needed. Nothing connects before a command or a file needs the host.
 */
public class i5OSServiceImpl implements i5OSService {
    private AS400 host;

    @Override
    public AS400 geti5() throws Exception {
        if (host == null) {
            String[] signOn = VariableFacade.getInstance().substitute("$ia_signon_i5OS$").split(";", 3);
            host = new AS400(signOn[0], signOn.length > 1 ? signOn[1] : "", signOn.length > 2 ? signOn[2].toCharArray() : new char[0]);
            // an installer asks no sign-on of its own: a refused one ends the step with its error
            host.setGuiAvailable(false);
        }
        return host;
    }

    /** Remote unless the installer runs on the IBM i itself. */
    @Override
    public boolean isInstallRemote() {
        return !ZGUtil.UNIX_OS400;
    }

    @Override
    public AS400Message[] runCLCommand(String command) throws Exception {
        CommandCall call = new CommandCall(geti5());
        call.run(command);
        return call.getMessageList();
    }

    @Override
    public IFSFile createIFSTempFile() throws Exception {
        IFSFile file = new IFSFile(geti5(), getIATempPath(), "ia" + System.currentTimeMillis() + ".tmp");
        new IFSFile(geti5(), getIATempPath()).mkdirs();
        file.createNewFile();
        return file;
    }

    @Override
    public String getIATempPath() {
        return i5OSActionServiceImpl.IATempPath;
    }

    @Override
    public void moveModule2Host(AS400 host, File localFile, String ifsPath, boolean deleteLocal) throws Exception {
        try (InputStream in = new FileInputStream(localFile); OutputStream out = new IFSFileOutputStream(host, ifsPath)) {
            in.transferTo(out);
        }
        if (deleteLocal) {
            localFile.delete();
        }
    }
}
