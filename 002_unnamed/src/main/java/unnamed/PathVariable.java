package unnamed;

/** A run-time variable holding a path. */
public class PathVariable extends InstallVariable {
    public PathVariable() {
        super();
    }

    public PathVariable(Object initialValue) {
        super(initialValue);
    }
}
