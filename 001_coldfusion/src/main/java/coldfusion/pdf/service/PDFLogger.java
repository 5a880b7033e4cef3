package coldfusion.pdf.service;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Log of the PDF conversion service.
 */
public final class PDFLogger {

    private static final Logger LOGGER = Logger.getLogger("coldfusion.pdf.service");

    private PDFLogger() {
    }

    public static void log(Level level, String message) {
        LOGGER.log(level, message);
    }

    /** Logs a conversion request that could not be served. */
    public static void logMessage(String request) {
        LOGGER.log(Level.INFO, "Conversion request: " + request);
    }
}
