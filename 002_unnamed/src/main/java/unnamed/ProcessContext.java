package unnamed;

/** What a process started through the platform services left: the process, its exit code once waited for, or why it could not start. */
public class ProcessContext {
    private Process process;
    private int exitCode = -1;
    private Exception failure;

    public Process getProcess() {
        return process;
    }

    public void setProcess(Process process) {
        this.process = process;
    }

    public int getExitCode() {
        return exitCode;
    }

    public void setExitCode(int exitCode) {
        this.exitCode = exitCode;
    }

    public Exception getFailure() {
        return failure;
    }

    public void setFailure(Exception failure) {
        this.failure = failure;
    }
}
