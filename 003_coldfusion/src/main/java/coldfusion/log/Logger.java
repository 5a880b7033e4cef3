package coldfusion.log;

import coldfusion.server.ServiceFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A named log of the server. Entries go to {@code <logdir>/<name>.log} of the running logging
 * service, or to the standard error stream while none runs. Debug entries are written only when
 * the system property coldfusion.log.debug is true.
 */
public class Logger {
    private static final ConcurrentHashMap<String, Logger> LOGGERS = new ConcurrentHashMap<>();

    private final String name;

    protected Logger(String name) {
        this.name = name;
    }

    public static Logger getLogger(String name) {
        return LOGGERS.computeIfAbsent(name.toLowerCase(Locale.ENGLISH), Logger::new);
    }

    public String getName() {
        return name;
    }

    public void debug(Object message) {
        if (Boolean.getBoolean("coldfusion.log.debug")) {
            log("Debug", message, null);
        }
    }

    public void info(Object message) {
        log("Information", message, null);
    }

    public void warn(Object message) {
        log("Warning", message, null);
    }

    public void error(Object message) {
        log("Error", message, message instanceof Throwable ? (Throwable) message : null);
    }

    public void error(Object message, Throwable t) {
        log("Error", message, t);
    }

    protected synchronized void log(String severity, Object message, Throwable t) {
        StringBuilder line = new StringBuilder();
        line.append('"').append(severity).append("\",\"").append(Thread.currentThread().getName()).append("\",\"")
            .append(new SimpleDateFormat("MM/dd/yy HH:mm:ss").format(new Date())).append("\",\"")
            .append(message instanceof Throwable ? message.toString() : String.valueOf(message)).append('"');
        if (t != null) {
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            line.append(System.lineSeparator()).append(trace);
        }
        LogService service = ServiceFactory.getLoggingService();
        if (service == null || service.getLogDirectory() == null) {
            System.err.println(name + ": " + line);
            return;
        }
        File dir = new File(service.getLogDirectory());
        dir.mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, name + ".log"), true))) {
            out.println(line);
        } catch (IOException e) {
            System.err.println(name + ": " + line);
        }
    }
}
