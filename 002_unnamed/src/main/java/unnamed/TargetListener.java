package unnamed;

/**
 * An action that works on the file another action installs (its target). It is told when the
 * target changes, and lets go of it when it is itself removed.
 */
public interface TargetListener {
    void targetChanged(TargetEvent event);

    void releaseTarget();

    /** Stops listening to the targets; the same as releaseTarget unless an action does more. */
    default void detachTargetListeners() {
        releaseTarget();
    }
}
