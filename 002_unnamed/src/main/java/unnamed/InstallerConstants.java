package unnamed;

/**
 * Constants interface the builder classes implement; none of its constants is read by name in the
 * files that implement it, so it holds none.
 */
public interface InstallerConstants {
}
