package coldfusion.pdf.service;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

import javax.servlet.http.HttpServletResponse;

/**
 * The waiting queue of one engine: requests wait here, up to the waiting queue size of the settings,
 * until a worker finds them a service of the engine's converter.
 */
public class WaitingQManager {

    private final BaseConverter converter;
    private final BlockingQueue<PendingRequest> queue;
    private final List<Thread> workers = new ArrayList<>();
    private volatile boolean stopped;

    /** A submitted request; the submitting thread waits on it until a worker has served it. */
    public static class PendingRequest {

        private final String request;
        private final HttpServletResponse response;
        private final long timeout;
        private boolean done;
        private volatile boolean handled;
        private volatile int statusCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
        private volatile String message;

        PendingRequest(String request, HttpServletResponse response, long timeout) {
            this.request = request;
            this.response = response;
            this.timeout = timeout;
        }

        /** @return true when the PDF has been written to the response */
        public boolean isHandled() {
            return handled;
        }

        /** @return true once a worker has served the request or the queue has failed it */
        public synchronized boolean isDone() {
            return done;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getMessage() {
            return message;
        }

        private void fail(int code, String text) {
            statusCode = code;
            message = text;
        }

        /** Marks the request done and wakes the submitting thread waiting on it. */
        private synchronized void finish() {
            done = true;
            notifyAll();
        }
    }

    public WaitingQManager(String engine, BaseConverter converter) {
        this.converter = converter;
        ConversionSettings settings = converter.getSettings();
        this.queue = new ArrayBlockingQueue<>(Math.max(1, settings.getWaitingQueueSize()));
        for (int i = 0; i < Math.max(1, settings.getMaxServices()); i++) {
            Thread worker = new Thread(this::serve, "pdfg-" + engine + "-" + i);
            worker.setDaemon(true);
            workers.add(worker);
            worker.start();
        }
    }

    /**
     * Queues a request.
     *
     * @throws IllegalStateException when the waiting queue is full
     */
    public PendingRequest submit(String request, HttpServletResponse response, long timeout, String engine) {
        PendingRequest pending = new PendingRequest(request, response, timeout);
        queue.add(pending);
        return pending;
    }

    private void serve() {
        while (!stopped) {
            PendingRequest pending;
            try {
                pending = queue.take();
            } catch (InterruptedException ex) {
                return;
            }
            try {
                PDFGService service = converter.acquireService(pending.timeout);
                if (service == null) {
                    pending.fail(HttpServletResponse.SC_SERVICE_UNAVAILABLE, ErrorMessages.SERVICE_LIMIT_REACHED);
                } else if (converter.convert(pending.request, pending.response, service, pending.timeout)) {
                    pending.handled = true;
                } else {
                    pending.fail(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "PDF conversion failed.");
                }
            } catch (PDFConversionException ex) {
                pending.fail(ex.getStatusCode(), ex.getMessage());
            } catch (RuntimeException ex) {
                PDFLogger.log(Level.SEVERE, "PDF conversion failed: " + ex);
                pending.fail(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "PDF conversion failed: " + ex);
            } finally {
                pending.finish();
            }
        }
    }

    /** Stops the workers; requests still waiting are answered as failed. */
    public void shutdown() {
        stopped = true;
        for (Thread worker : workers) {
            worker.interrupt();
        }
        PendingRequest pending;
        while ((pending = queue.poll()) != null) {
            pending.fail(HttpServletResponse.SC_SERVICE_UNAVAILABLE, "The conversion service is shutting down.");
            pending.finish();
        }
    }
}
