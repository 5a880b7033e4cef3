package coldfusion.runtime;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The registered listeners of engine events. */
public final class EventListeners {
    private static final List<CompilationEventListener> COMPILATION = new CopyOnWriteArrayList<>();

    private EventListeners() {
    }

    public static List<CompilationEventListener> getCompilationEventListeners() {
        return COMPILATION;
    }
}
