package unnamed;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * The stream debug output goes to. With target STANDARD it is the console's standard error even
 * when System.err has been redirected to a log file.
 */
public class DebugOutput {
    public static final DebugOutput instance = new DebugOutput();

    private int target = OutputTargets.REDIRECTED;
    private PrintStream standard;

    public synchronized void setTarget(int target) {
        this.target = target;
    }

    public synchronized int getTarget() {
        return target;
    }

    public synchronized PrintStream getStream() {
        if (target == OutputTargets.STANDARD) {
            if (standard == null) {
                standard = new PrintStream(new FileOutputStream(FileDescriptor.err), true);
            }
            return standard;
        }
        return System.err;
    }

    public void println(String msg) {
        getStream().println(msg);
    }
}
