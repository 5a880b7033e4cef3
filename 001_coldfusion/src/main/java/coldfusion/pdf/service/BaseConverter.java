package coldfusion.pdf.service;

import coldfusion.pdf.service.crypt.PDFgCryptoException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

import javax.servlet.http.HttpServletResponse;

/**
 * The converter of one engine: a pool of conversion services, by default converter processes started
 * from the service folder, between the minimum and maximum number of services of its settings. A service
 * idle longer than the idle timeout is stopped while more than the minimum run; one that has done the
 * maximum number of conversions is replaced.
 */
public abstract class BaseConverter {

    protected final ConversionSettings settings = new ConversionSettings();
    protected final QueueManager queueManager = new QueueManager();

    private final List<PDFGService> services = new ArrayList<>();
    private final Map<PDFGService, Long> idleSince = new HashMap<>();
    private final Map<PDFGService, Integer> conversions = new HashMap<>();
    private int starting;
    private boolean shutdown;
    private Timer idleTimer;

    /** The services of the pool, guarded by the QueueManager itself. */
    public static class QueueManager {

        private final Set<PDFGService> pendingRequests = new HashSet<>();
        private final Queue<PDFGService> waitingQueue = new ArrayDeque<>();

        /** @return the services that took a request and are still in the pool */
        public Set<PDFGService> getPendingRequests() {
            return pendingRequests;
        }

        /** @return the ready services waiting for a request */
        public Collection<PDFGService> getWaitingQueue() {
            return waitingQueue;
        }
    }

    /** @return the folder of the converter service programs, or null when it is missing */
    protected abstract String getServicePath();

    protected abstract String getLogFilePath();

    public abstract boolean convert(String xml, HttpServletResponse res, ConversionService service, long timeout)
            throws PDFConversionException;

    public ConversionSettings getSettings() {
        return settings;
    }

    /** Opens a session for a server: returns the new session key encrypted with the server's public key. */
    public byte[] authenticateSession(String serverId, String publicKey) throws PDFgCryptoException {
        return SessionManager.createSession(serverId, publicKey);
    }

    /** Starts the minimum number of services. */
    public void start() throws PDFConversionException {
        for (int i = 0; i < settings.getMinServices(); i++) {
            PDFGService service = startService();
            synchronized (queueManager) {
                queueManager.waitingQueue.add(service);
            }
        }
        long period = Math.max(1000, Math.min(settings.getIdleServiceTimeout(), 60000));
        idleTimer = new Timer("pdfg-idle-services", true);
        idleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                stopIdleServices();
            }
        }, period, period);
    }

    private void stopIdleServices() {
        long now = System.currentTimeMillis();
        synchronized (queueManager) {
            idleSince.keySet().retainAll(queueManager.waitingQueue);
            for (PDFGService service : new ArrayList<>(queueManager.waitingQueue)) {
                idleSince.putIfAbsent(service, now);
                if (services.size() > settings.getMinServices()
                        && now - idleSince.get(service) >= settings.getIdleServiceTimeout()) {
                    removeService(service);
                    service.stop();
                }
            }
        }
    }

    /** @return a new, not yet started service */
    protected PDFGService createService() throws PDFConversionException {
        String path = getServicePath();
        if (path == null) {
            throw new PDFConversionException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "The converter service folder Resources/bin is missing.");
        }
        return new ServiceProcess(path, settings);
    }

    private PDFGService startService() throws PDFConversionException {
        PDFGService service = createService();
        service.setLogFile(getLogFilePath());
        service.start();
        synchronized (queueManager) {
            services.add(service);
        }
        return service;
    }

    /**
     * @return a ready service for one request: an idle one, a new one below the maximum, or the first
     *         one given back within the timeout; null when there is none
     */
    public PDFGService acquireService(long timeout) throws PDFConversionException {
        long end = System.currentTimeMillis() + timeout;
        synchronized (queueManager) {
            while (true) {
                if (shutdown) {
                    return null;
                }
                PDFGService service = queueManager.waitingQueue.poll();
                if (service != null && conversions.getOrDefault(service, 0) >= settings.getMaxConversions()) {
                    removeService(service);
                    service.stop();
                    continue;
                }
                if (service != null) {
                    conversions.merge(service, 1, Integer::sum);
                    queueManager.pendingRequests.add(service);
                    return service;
                }
                if (services.size() + starting < settings.getMaxServices()) {
                    starting++;
                    break;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                try {
                    queueManager.wait(Math.min(left, 100));
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
        PDFGService service = null;
        try {
            service = startService();
            return service;
        } finally {
            synchronized (queueManager) {
                starting--;
                if (service != null) {
                    conversions.put(service, 1);
                    queueManager.pendingRequests.add(service);
                }
            }
        }
    }

    /** Runs the request on the service, then gives the service back to the pool. */
    protected boolean convertAndRelease(String xml, HttpServletResponse res, ConversionService service, long timeout)
            throws PDFConversionException {
        try {
            return service.convert(xml, res, service, timeout);
        } catch (PDFConversionException ex) {
            if (ex.getMessage().equals("CONVERSION_TIMEOUT") || ex.getMessage().equals("FAILED_CONNECTING_SERVICE")) {
                removeService(service);
                service.stop();
            }
            throw ex;
        } finally {
            synchronized (queueManager) {
                if (queueManager.pendingRequests.contains(service)) {
                    service.setRequestCount(0);
                    service.setStatus(3);
                    queueManager.waitingQueue.add((PDFGService) service);
                    queueManager.notifyAll();
                }
            }
        }
    }

    /** Takes a service out of the pool. */
    public void removeService(ConversionService service) {
        synchronized (queueManager) {
            services.remove(service);
            queueManager.pendingRequests.remove(service);
            queueManager.waitingQueue.remove(service);
            idleSince.remove(service);
            conversions.remove(service);
            queueManager.notifyAll();
        }
    }

    /** Stops all services. */
    public void shutdown() {
        List<PDFGService> all;
        synchronized (queueManager) {
            shutdown = true;
            if (idleTimer != null) {
                idleTimer.cancel();
            }
            all = new ArrayList<>(services);
            queueManager.notifyAll();
        }
        for (PDFGService service : all) {
            service.stop();
            removeService(service);
        }
    }

    /**
     * A converter service process: the program pdfgservice (pdfgservice.bat on Windows) of the service
     * folder, started with a free port of the scan range as argument. It takes the settings XML of a
     * request by HTTP POST on 127.0.0.1 and writes the PDF to the request's DestFile.
     */
    static class ServiceProcess implements PDFGService {

        private static final long START_TIMEOUT = 60000;

        private final String servicePath;
        private final ConversionSettings settings;
        private Process process;
        private int port;
        private volatile int status = 3;
        private int requestCount;
        private String logFile;

        ServiceProcess(String servicePath, ConversionSettings settings) {
            this.servicePath = servicePath;
            this.settings = settings;
        }

        @Override
        public void start() throws PDFConversionException {
            port = findFreePort();
            boolean windows = File.separator.equals("\\");
            String program = servicePath + File.separator + (windows ? "pdfgservice.bat" : "pdfgservice");
            ProcessBuilder builder = new ProcessBuilder(program, String.valueOf(port)).redirectErrorStream(true);
            builder.redirectOutput(logFile != null ? ProcessBuilder.Redirect.appendTo(new File(logFile))
                    : ProcessBuilder.Redirect.DISCARD);
            try {
                process = builder.start();
            } catch (IOException ex) {
                throw new PDFConversionException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                        "Failed to start the converter service " + program, ex.getStackTrace());
            }
            long end = System.currentTimeMillis() + START_TIMEOUT;
            while (!isReady()) {
                if (!process.isAlive() || System.currentTimeMillis() > end) {
                    stop();
                    throw new PDFConversionException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                            "FAILED_CONNECTING_SERVICE");
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    stop();
                    throw new PDFConversionException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                            "FAILED_CONNECTING_SERVICE");
                }
            }
            status = 1;
            PDFLogger.log(Level.INFO, "Started converter service " + getPid() + " on port " + port);
        }

        private int findFreePort() throws PDFConversionException {
            for (int p = settings.getStartScanPort(); p <= settings.getEndScanPort(); p++) {
                try (ServerSocket socket = new ServerSocket(p, 1, InetAddress.getLoopbackAddress())) {
                    return p;
                } catch (IOException ex) {
                    // taken
                }
            }
            throw new PDFConversionException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "No free port between "
                    + settings.getStartScanPort() + " and " + settings.getEndScanPort());
        }

        @Override
        public boolean isReady() {
            if (process == null || !process.isAlive()) {
                return false;
            }
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 500);
                return true;
            } catch (IOException ex) {
                return false;
            }
        }

        @Override
        public boolean convert(String request, HttpServletResponse response, ConversionService service, long timeout)
                throws PDFConversionException {
            status = 5;
            requestCount++;
            HttpURLConnection con = null;
            try {
                con = (HttpURLConnection) new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), port,
                        "/convert").openConnection();
                con.setConnectTimeout(5000);
                con.setReadTimeout((int) Math.max(1, Math.min(timeout, Integer.MAX_VALUE)));
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
                try (OutputStream out = con.getOutputStream()) {
                    out.write(request.getBytes(StandardCharsets.UTF_8));
                }
                int code = con.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    status = -3;
                    throw new PDFConversionException(code, readAll(con.getErrorStream()));
                }
                status = 6;
                return true;
            } catch (SocketTimeoutException ex) {
                status = -3;
                throw new PDFConversionException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "CONVERSION_TIMEOUT");
            } catch (IOException ex) {
                status = -3;
                throw new PDFConversionException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                        "FAILED_CONNECTING_SERVICE", ex.getStackTrace());
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }

        private static String readAll(InputStream in) throws IOException {
            if (in == null) {
                return "Conversion failed.";
            }
            try (InputStream is = in) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                is.transferTo(buf);
                return buf.toString(StandardCharsets.UTF_8);
            }
        }

        @Override
        public void stop() {
            if (process != null) {
                process.destroy();
            }
        }

        @Override
        public int getStatus() {
            return status;
        }

        @Override
        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public void setSessionId(String id) {
            status = 2;
        }

        @Override
        public Process getProcess() {
            return process;
        }

        @Override
        public int getPid() {
            return process == null ? 0 : (int) process.pid();
        }

        @Override
        public int getPendingCount() {
            return requestCount;
        }

        @Override
        public void setRequestCount(int count) {
            requestCount = count;
        }

        @Override
        public void setLogFile(String file) {
            logFile = file;
        }

        @Override
        public String getLogFile() {
            return logFile;
        }

        @Override
        public Object getConverter() {
            return null;
        }

        @Override
        public ConversionSettings getSettings() {
            return settings;
        }

        @Override
        public int getPort() {
            return port;
        }

        @Override
        public void release() {
            requestCount = 0;
        }
    }
}
