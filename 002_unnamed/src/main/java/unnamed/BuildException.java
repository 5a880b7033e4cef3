package unnamed;

/**
 * A build step that cannot go on; raised while the project copies for a configuration are made,
 * and (as CopyException) when a builder cannot copy a file of the installer. Unchecked, as the
 * builders catch it beside their IOException handlers around steps that need not raise it.
 */
public class BuildException extends RuntimeException {

    public BuildException() {
    }

    public BuildException(String message) {
        super(message);
    }
}
