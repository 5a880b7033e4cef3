package coldfusion.pdf.service;

import javax.servlet.http.HttpServletResponse;

/**
 * One conversion service of an engine: an external converter process or an in-process renderer.
 * Status: 1 started, 2 bound to a session, 3 ready, 5 converting, 6 converted, -3 failed.
 */
public interface ConversionService {

    int getStatus();

    void setStatus(int status);

    void setSessionId(String id);

    Process getProcess();

    boolean isReady();

    int getPid();

    int getPendingCount();

    void setRequestCount(int count);

    void setLogFile(String file);

    String getLogFile();

    /**
     * Converts the settings XML of a request and writes the PDF to the response, or to the
     * request's DestFile.
     */
    boolean convert(String request, HttpServletResponse response, ConversionService service, long timeout)
            throws PDFConversionException;

    Object getConverter();

    ConversionSettings getSettings();

    void start() throws PDFConversionException;

    void stop();

    int getPort();

    void release();
}
