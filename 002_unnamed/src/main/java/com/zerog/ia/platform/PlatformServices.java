package com.zerog.ia.platform;

import unnamed.ProcessContext;

/** The platform's ways of running commands and its temporary directory. */
public interface PlatformServices {
    /** Runs a command line: wait for it, in workingDirectory, with debug output, through the launch helper. */
    boolean execCommandLine(String[] commandLine, boolean waitForCompletion, String workingDirectory, boolean debug, boolean useLaunchHelper);

    /** Starts a process in execDir, waiting for its end when asked; the context receives the outcome. */
    void startProcess(ProcessContext context, String[] commandLine, String execDir, boolean waitForCompletion);

    String getTemporaryDirectoryPath();
}
