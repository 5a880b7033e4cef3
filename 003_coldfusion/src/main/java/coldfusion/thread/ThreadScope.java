package coldfusion.thread;

import coldfusion.runtime.Scope;

/** The scope of the cfthread running on this thread. cfthread is not part of this project: there is none. */
public final class ThreadScope {
    private ThreadScope() {
    }

    public static Scope getCurrentScopeContainer() {
        return null;
    }
}
