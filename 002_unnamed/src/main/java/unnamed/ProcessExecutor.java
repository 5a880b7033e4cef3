package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a program with arguments, optionally waiting for it and collecting what it writes to its
 * standard output and error. A window of its own is a Windows matter; elsewhere the setting has no
 * effect.
 */
public class ProcessExecutor implements Runnable {
    private final String executable;
    private final String[] args;
    private boolean waitForProcess = true;
    private boolean captureOutput = false;
    private boolean showProcessWindow = true;
    private final StringBuffer stdout = new StringBuffer();
    private final StringBuffer stderr = new StringBuffer();

    public ProcessExecutor(String executable, String[] args) {
        this.executable = executable;
        this.args = args == null ? new String[0] : args;
    }

    /** A command line (program first), whether to wait for it and whether it shows a window of its own. */
    public ProcessExecutor(String[] command, boolean waitForProcess, boolean showProcessWindow) {
        this(command[0], java.util.Arrays.copyOfRange(command, 1, command.length));
        this.waitForProcess = waitForProcess;
        this.showProcessWindow = showProcessWindow;
    }

    private int exitCode = -1;
    private boolean started = false;

    /** Collects what the program writes to its standard error (with its standard output). */
    public void setCaptureErrors(boolean captureErrors) {
        if (captureErrors) {
            captureOutput = true;
        }
    }

    /** Runs the program; true when it could be started (and, when waited for, ended). */
    public boolean execute() {
        run();
        return started;
    }

    /** The program's exit code, -1 until it has ended. */
    public int getExitCode() {
        return exitCode;
    }

    public String getErrorOutput() {
        return stderr.toString();
    }

    public void setWaitForProcess(boolean waitForProcess) {
        this.waitForProcess = waitForProcess;
    }

    public void setCaptureOutput(boolean captureOutput) {
        this.captureOutput = captureOutput;
    }

    public void setShowProcessWindow(boolean showProcessWindow) {
        this.showProcessWindow = showProcessWindow;
    }

    public StringBuffer getStdout() {
        return stdout;
    }

    public StringBuffer getStderr() {
        return stderr;
    }

    public void run() {
        List command = new ArrayList();
        command.add(executable);
        for (int i = 0; i < args.length; i++) {
            command.add(args[i]);
        }
        ProcessBuilder builder = new ProcessBuilder(command);
        if (!captureOutput) {
            builder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
            builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        }
        try {
            Process process = builder.start();
            started = true;
            Thread out = null;
            Thread err = null;
            if (captureOutput) {
                out = collect(process.getInputStream(), stdout);
                err = collect(process.getErrorStream(), stderr);
            }
            if (waitForProcess) {
                exitCode = process.waitFor();
                if (out != null) {
                    out.join();
                    err.join();
                }
            }
        } catch (IOException e) {
            stderr.append(e.toString());
            FlexeraLog.error("ProcessExecutor: cannot run " + executable + ": " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Thread collect(final InputStream in, final StringBuffer into) {
        Thread t = new Thread() {
            public void run() {
                byte[] buffer = new byte[4096];
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        into.append(new String(buffer, 0, n));
                    }
                } catch (IOException e) {
                    // the process ended
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return t;
    }
}
