package unnamed;

/**
 * Makes the command-line builder's output visible. On Windows the builder attaches to its console
 * window; on Linux and macOS standard output already is the console, so there is nothing to do.
 */
public class BuildConsole {

    public static void initialize() {
        System.out.flush();
    }
}
