package coldfusion.scheduling;

import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceBase;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Runs scheduled tasks on a daemon thread while the service is started; stop cancels them. */
public class Scheduler extends ServiceBase implements SchedulerService {
    private ScheduledExecutorService executor;

    public synchronized void start() throws coldfusion.server.ServiceException {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "scheduler");
                t.setDaemon(true);
                return t;
            });
        }
        super.start();
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        try {
            super.stop();
        } catch (coldfusion.server.ServiceException e) {
            // the base service stops without failing
        }
    }

    /** Runs the task every interval seconds after a first delay; null when the scheduler is stopped. */
    public synchronized ScheduledFuture schedule(Runnable task, long delaySeconds, long intervalSeconds) {
        return executor == null ? null : executor.scheduleAtFixedRate(task, delaySeconds, intervalSeconds, TimeUnit.SECONDS);
    }
}
