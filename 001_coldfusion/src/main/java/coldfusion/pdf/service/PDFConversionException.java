package coldfusion.pdf.service;

/**
 * A failed conversion request: carries the HTTP status the servlet answers with and, where a
 * lower error caused it, that error's stack trace as details for the log.
 */
public class PDFConversionException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int statusCode;
    private final String details;

    public PDFConversionException(int statusCode, String message) {
        this(statusCode, message, null);
    }

    public PDFConversionException(int statusCode, String message, StackTraceElement[] trace) {
        super(message);
        this.statusCode = statusCode;
        StringBuilder sb = new StringBuilder(String.valueOf(message));
        if (trace != null) {
            for (StackTraceElement element : trace) {
                sb.append(System.lineSeparator()).append("\tat ").append(element);
            }
        }
        this.details = sb.toString();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public String getDetails() {
        return details;
    }
}
