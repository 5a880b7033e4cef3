package coldfusion.thread;

import coldfusion.runtime.Scope;

/** The scope of the cfthread running on this thread; null outside a cfthread. */
public final class ThreadScope {
    private static final ThreadLocal<Scope> CURRENT = new ThreadLocal<>();

    private ThreadScope() {
    }

    public static Scope getCurrentScopeContainer() {
        return CURRENT.get();
    }

    public static void setCurrentScopeContainer(Scope scope) {
        CURRENT.set(scope);
    }
}
