package unnamed;

/** Where debug output goes. */
public class OutputTargets {
    /** The process's standard error, also when stdout and stderr are redirected to files. */
    public static final int STANDARD = 0;
    /** The redirected standard error (DebugOutputConfig's file), or standard error. */
    public static final int REDIRECTED = 1;
}
