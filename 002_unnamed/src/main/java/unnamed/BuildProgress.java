package unnamed;

/** Shows the outcome of a build to the designer's user. */
public interface BuildProgress {

    void showBuildFailure();
}
