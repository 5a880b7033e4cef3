package unnamed;

/**
 * A build step that cannot go on; raised while the project copies for a configuration are made.
 */
public class BuildException extends Exception {
}
