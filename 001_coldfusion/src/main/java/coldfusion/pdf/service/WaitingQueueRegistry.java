package coldfusion.pdf.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The waiting queue of each active engine.
 */
public final class WaitingQueueRegistry {

    private static final WaitingQueueRegistry instance = new WaitingQueueRegistry();

    private final Map<String, WaitingQManager> queues = new ConcurrentHashMap<>();

    private WaitingQueueRegistry() {
    }

    public static WaitingQueueRegistry getInstance() {
        return instance;
    }

    /** @return the queue of the engine, or null when the engine is not active */
    public WaitingQManager getQueue(String engine) {
        return engine == null ? null : queues.get(engine);
    }

    void register(String engine, WaitingQManager queue) {
        queues.put(engine, queue);
    }

    WaitingQManager remove(String engine) {
        return queues.remove(engine);
    }
}
