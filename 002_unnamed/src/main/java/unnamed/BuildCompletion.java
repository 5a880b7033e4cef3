package unnamed;

/** Wakes whoever waits on this class for a build run to end. */
public class BuildCompletion {

    private static boolean finished;

    public static synchronized void notifyFinished() {
        finished = true;
        BuildCompletion.class.notifyAll();
    }
}
