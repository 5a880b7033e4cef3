package coldfusion.thread;

import coldfusion.runtime.Scope;

/**
 * The scope of the cfthread running on this thread. Stand-in (part of the template engine, see
 * coldfusion.compiler.cfml40): cfthread is not part of this project, so there is none.
 */
public final class ThreadScope {
    private ThreadScope() {
    }

    public static Scope getCurrentScopeContainer() {
        return null;
    }
}
