package coldfusion.runtime;

/** The local scope of a closure: names assigned in it are bound here. */
public class ClosureLocalScope extends LocalScope {
    public void bindInternal(String name) {
        bindInternal(name, false);
    }

    public void bindInternal(String name, boolean isFinal) {
        if (!containsKey(name)) {
            put(name, null);
        }
    }
}
