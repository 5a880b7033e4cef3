package com.zerog.ia.installer.actions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.zerog.ia.installer.GeneralAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.PleaseWaitPanelUser;
import com.zerog.util.ZGUtil;

/**
 * Runs a command line on the target. When it waits for the process, the command's output and
 * exit code go into the installer variables named by stdoutVar, stderrVar and exitCodeVar.
 */
public class Exec extends GeneralAction implements PleaseWaitPanelUser {
    private String commandLineArgs = "";
    protected boolean dialogEnabled;
    private String dialogLabel = "";
    private boolean showPleaseWaitPanel;
    private String stdoutVar = "EXECUTE_STDOUT";
    private String stderrVar = "EXECUTE_STDERR";
    private String exitCodeVar = "EXECUTE_EXITCODE";
    private boolean waitForProcess = true;
    private boolean suppressConsoleWindow;

    public static String[] getSerializableProperties() {
        return new String[] {"commandLineArgs", "showIndeterminateDialog", "dialogLabel", "showPleaseWaitPanel", "stdoutVar", "stderrVar", "exitCodeVar", "waitForProcess", "suppressConsoleWindow"};
    }

    @Override
    public String getVisualNameSelf() {
        String commandLine = getCommandLineArgs();
        return "Execute Command: " + (commandLine == null || commandLine.trim().length() == 0 ? NONE_YET : variableManager.substitute(commandLine));
    }

    /** The command line to run, variables substituted. */
    public String buildCommandLine() {
        return variableManager.substitute(getCommandLineArgs());
    }

    /** False: the command runs when the action is reached. */
    public boolean isDeferredExecution() {
        return false;
    }

    /**
     * Success once the process started; a command that cannot be started is an error. The exit
     * code is only reported through exitCodeVar.
     */
    @Override
    public IAStatus installSelf() throws Exception {
        String[] command = ZGUtil.formatCommandLine(buildCommandLine());
        if (command.length == 0) {
            return new IAStatus(this, "No command to execute", IAStatus.ERROR);
        }
        Process process;
        try {
            process = new ProcessBuilder(command).start();
        } catch (IOException e) {
            return new IAStatus(this, e.toString(), IAStatus.ERROR);
        }
        process.getOutputStream().close();
        StreamCollector stdout = new StreamCollector(process.getInputStream());
        StreamCollector stderr = new StreamCollector(process.getErrorStream());
        stdout.start();
        stderr.start();
        if (!getWaitForProcess()) {
            return new IAStatus(this, IAStatus.SUCCESS);
        }
        int exitCode = process.waitFor();
        stdout.join();
        stderr.join();
        setResultVariable(getStdoutVar(), stdout.getText());
        setResultVariable(getStderrVar(), stderr.getText());
        setResultVariable(getExitCodeVar(), Integer.toString(exitCode));
        return new IAStatus(this, IAStatus.SUCCESS);
    }

    private void setResultVariable(String name, String value) {
        if (name != null && name.trim().length() > 0) {
            variableManager.setVariable(name.trim(), value);
        }
    }

    /** Reads a process stream to its end, so the process never blocks on a full pipe. */
    private static class StreamCollector extends Thread {
        private final InputStream in;
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        StreamCollector(InputStream in) {
            this.in = in;
            setDaemon(true);
        }

        @Override
        public void run() {
            byte[] buffer = new byte[4096];
            try {
                for (int n; (n = in.read(buffer)) != -1;) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException ignored) {
            }
        }

        String getText() {
            return out.toString();
        }
    }

    public String getCommandLineArgs() {
        return commandLineArgs;
    }

    public void setCommandLineArgs(String commandLineArgs) {
        this.commandLineArgs = commandLineArgs;
    }

    public boolean getShowIndeterminateDialog() {
        return dialogEnabled;
    }

    public void setShowIndeterminateDialog(boolean dialogEnabled) {
        this.dialogEnabled = dialogEnabled;
    }

    public String getDialogLabel() {
        return dialogLabel;
    }

    public void setDialogLabel(String dialogLabel) {
        this.dialogLabel = dialogLabel;
    }

    @Override
    public boolean getShowPleaseWaitPanel() {
        return showPleaseWaitPanel;
    }

    @Override
    public void setShowPleaseWaitPanel(boolean showPleaseWaitPanel) {
        this.showPleaseWaitPanel = showPleaseWaitPanel;
    }

    public String getStdoutVar() {
        return stdoutVar;
    }

    public void setStdoutVar(String stdoutVar) {
        this.stdoutVar = stdoutVar;
    }

    public String getStderrVar() {
        return stderrVar;
    }

    public void setStderrVar(String stderrVar) {
        this.stderrVar = stderrVar;
    }

    public String getExitCodeVar() {
        return exitCodeVar;
    }

    public void setExitCodeVar(String exitCodeVar) {
        this.exitCodeVar = exitCodeVar;
    }

    public boolean getWaitForProcess() {
        return waitForProcess;
    }

    public void setWaitForProcess(boolean waitForProcess) {
        this.waitForProcess = waitForProcess;
    }

    /** Only Windows opens a console window for a command; elsewhere the flag has no effect. */
    public boolean getSuppressConsoleWindow() {
        return suppressConsoleWindow;
    }

    public void setSuppressConsoleWindow(boolean suppressConsoleWindow) {
        this.suppressConsoleWindow = suppressConsoleWindow;
    }
}
