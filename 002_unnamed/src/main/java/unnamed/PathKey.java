package unnamed;

/**
 * The logical name of a resource in a ResourceFileSystem: its path with '/' separators; two keys
 * with the same path are equal.
 */
public class PathKey {
    private final String path;

    public PathKey(String path) {
        this.path = path.replace('\\', '/');
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PathKey && ((PathKey) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
