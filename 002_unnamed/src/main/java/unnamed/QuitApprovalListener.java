package unnamed;

/** Asked before the installer quits on a request of the platform; false refuses the quit. */
public interface QuitApprovalListener {
    boolean quitApprovalRequested();
}
