package coldfusion.server.tomcat;

import coldfusion.runtime.RuntimeServiceImpl;

import java.io.File;

/** The runtime service as the server (or the command-line runner) starts it, with its settings file and folders. */
public class RuntimeHelper extends RuntimeServiceImpl {
    public RuntimeHelper(File configFile, String rootDir, String workingDir, boolean commandLine) {
        super(configFile, rootDir, workingDir, commandLine);
    }
}
