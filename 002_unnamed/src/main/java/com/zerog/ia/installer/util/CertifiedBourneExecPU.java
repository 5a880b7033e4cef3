package com.zerog.ia.installer.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs one command (program and arguments, no shell) and copies what it writes to standard output
 * into the given stream; with wait, execute returns when the command has ended.
 */
public class CertifiedBourneExecPU {

    private final String[] command;
    private OutputStream stdout;
    private boolean wait = true;
    private int exitValue = -1;

    protected CertifiedBourneExecPU(String[] command) {
        this.command = command;
    }

    public static CertifiedBourneExecPU getInstance(String[] command) {
        return new CertifiedBourneExecPU(command);
    }

    public void setStdoutOutputStream(OutputStream stdout) {
        this.stdout = stdout;
    }

    public void setWait(boolean wait) {
        this.wait = wait;
    }

    public int getExitValue() {
        return exitValue;
    }

    /** Starts the command; its error output goes to this process's standard error. */
    public void execute() throws IOException {
        ProcessBuilder builder = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT);
        final Process process = builder.start();
        final InputStream in = process.getInputStream();
        Thread pump = new Thread() {
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    for (int n; (n = in.read(buffer)) != -1;) {
                        if (stdout != null) {
                            stdout.write(buffer, 0, n);
                        }
                    }
                } catch (IOException e) {
                    // the command ended
                }
            }
        };
        pump.start();
        if (wait) {
            try {
                exitValue = process.waitFor();
                pump.join();
            } catch (InterruptedException e) {
                process.destroy();
                throw new IOException("Interrupted while running " + command[0]);
            }
        }
    }
}
