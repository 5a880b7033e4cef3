/*
 * Receives conversion traffic from calling servers over HTTP. A POST carries an action of
 * register, convert or unregister plus a serverid. register activates a converter and returns a
 * session key. convert authenticates the caller's token, queues the request on the engine's
 * waiting queue and blocks until it finishes. unregister drops the id. A GET only answers a
 * /verify check. init builds the shared state, which is rootPath, the registeredServers map and
 * the converter registry, and records any failure so that later requests get a 500 with the saved
 * message.
 */
package coldfusion.pdf.service.remote;

import coldfusion.pdf.service.ConverterRegistry;
import coldfusion.pdf.service.ErrorMessages;
import coldfusion.pdf.service.PDFConversionException;
import coldfusion.pdf.service.PDFLogger;
import coldfusion.pdf.service.SessionManager;
import coldfusion.pdf.service.WaitingQManager;
import coldfusion.pdf.service.WaitingQueueRegistry;
import coldfusion.pdf.service.crypt.PDFgCryptoException;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PDFGServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private ConverterRegistry conversionManager;
    /**
     * This field is static, so every instance shares it. It stays empty until init runs and from
     * then on ends with a file separator.
     */
    private static String rootPath = "";

    /**
     * False after a failed init, which makes a GET /verify and every POST answer 500 with
     * initErrorMsg. A register request that activates a converter sets it back to true.
     */
    private boolean isInitSuccessful;
    private String initErrorMsg;

    /**
     * Holds the serverid of each caller whose registration returned a session key. convert
     * activates a converter only for ids that are missing here.
     */
    private static Map<String, Boolean> registeredServers;

    /**
     * 
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
    @Override
    protected void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException,
            IOException {

        final String action = request.getRequestURI();
        // Any URI without /verify gets 400. A verify request gets 500 when init failed, and
        // otherwise an empty response with the container's default status.
        if (action == null || (action.indexOf("/verify") == -1)) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
        } else {
            if (!isInitSuccessful) {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, initErrorMsg);
            }
        }
    }

    /**
     * Dispatches the convert, register and unregister actions
     * 
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
    @Override
    protected void doPost(final HttpServletRequest request, final HttpServletResponse response)
            throws ServletException, IOException {
        // The checks run in order: init state, then action, then serverid, which every action
        // needs.
        if (!isInitSuccessful) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, initErrorMsg);
            return;
        }

        final String action = request.getParameter("action");
        if (action == null) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        final String sharedKey = request.getParameter("serverid");
        if (sharedKey == null) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        String engine;
        
        if (action.equals("convert")) {
            this.handleConvert(request, response);
        } else if (action.equals("register")) {
            engine = request.getParameter("engine");
            if (engine == null) {
                response.sendError(HttpServletResponse.SC_BAD_REQUEST);
                return;
            }
            engine = engine.toUpperCase();
            byte[] sessionKey;
            try {               
                String publicKey = request.getParameter("publickey");
                // Activation comes before getActiveConverter is called with the same serverid. The
                // activation also reopens the servlet after a failed init.
                conversionManager.activateConverter(sharedKey, engine);                
                isInitSuccessful = true;

                // get the session key from conversion service
                sessionKey = conversionManager.getActiveConverter(sharedKey).authenticateSession(sharedKey, publicKey);

                // A non-null key is written as the raw response body, and the id is recorded so
                // that later convert calls skip activation. A null key gives 500 and leaves the id
                // unrecorded.
                if (sessionKey != null) {
                    registeredServers.put(sharedKey, true);
                    response.getOutputStream().write(sessionKey);
                    PDFLogger.log(Level.INFO, "Registration successful");
                } else {
                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ErrorMessages.REGISTRATION_FAILED);
                }
            } catch (PDFgCryptoException syex) {
                PDFLogger.log(Level.SEVERE, syex.getMessage());
                PDFLogger.log(Level.SEVERE, syex.getDetails());
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ErrorMessages.REGISTER_ERROR);
            }
        } else if (action.equals("unregister") && conversionManager != null) {
            // The reply to unregister has no body. After removal, the next convert from this id
            // activates a converter again.
            registeredServers.remove(sharedKey);
            conversionManager.deactivateConverter(sharedKey);
        } else {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, ErrorMessages.BAD_REQUEST);
        }
    }

    /**
     * Authenticates the calling server and runs the conversion request
     * 
     * @param request
     * @param response
     * @throws IOException
     */

    private void handleConvert(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String encryptedAuthToken = null;
        encryptedAuthToken = request.getParameter("authtoken");
        String sharedKey = request.getParameter("serverid");
        String engine = request.getParameter("engine");
        if (engine != null) {
            engine = engine.toUpperCase();
        }

        String conversionRequest = null;
        try {
            try {
                // activate the converter if this server has not registered yet
                if (registeredServers.isEmpty() || !registeredServers.containsKey(sharedKey)) {
                    conversionManager.activateConverter(sharedKey, engine);
                }

                conversionManager.authenticateSession(sharedKey, encryptedAuthToken);
            } catch (PDFgCryptoException syex) {
                PDFLogger.log(Level.SEVERE, syex.getMessage());
                PDFLogger.log(Level.SEVERE, syex.getDetails());
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ErrorMessages.AUTH_FAILED);
                return;
            }

            // check to see if a conversionRequest String was passed into this
            // function
            conversionRequest = request.getParameter("conversionrequest");
            if (conversionRequest == null) {
                throw new PDFConversionException(HttpServletResponse.SC_BAD_REQUEST,
                        ErrorMessages.MISSING_CONVERSION_REQUEST);
            }
            // The converter's configured timeout is the default. A ConversionTimeout parameter in
            // seconds overrides it as milliseconds, so 60 gives 60000, and a non-numeric value
            // ends the request with 400.
            long timeOut = conversionManager.getActiveConverter(sharedKey).getSettings().getTimeout();

            String cfTimeout = request.getParameter("ConversionTimeout");
            if (cfTimeout != null) {
                try {
                    timeOut = Long.parseLong(cfTimeout) * 1000;
                } catch (NumberFormatException nfe) {
                    PDFLogger.log(Level.SEVERE, nfe.getMessage());
                    throw new PDFConversionException(HttpServletResponse.SC_BAD_REQUEST,
                            "Received invalid conversion timeout value from server.", nfe.getStackTrace());
                }
            }

            try {

                WaitingQManager waitingQManager = null;
                // A missing engine parameter leaves waitingQManager null, as does an engine that
                // has no queue, and both cases answer 500.
                if(engine != null) {
                    waitingQManager = WaitingQueueRegistry.getInstance().getQueue(engine);
                }
                if (waitingQManager == null) {
                    PDFLogger.log(Level.SEVERE, "Couldn't get WaitingQManager. Internal Server error");
                    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                    return;
                }
                WaitingQManager.PendingRequest requestInfo = waitingQManager.submit(conversionRequest, response,
                        timeOut, engine);
                // The thread blocks on the PendingRequest's monitor and rechecks isDone after each
                // wake-up. Whatever completes the request must mark it done and call notify on
                // this same object, or this thread waits with no timeout.
                synchronized (requestInfo) {
                    while (!requestInfo.isDone()) {
                        requestInfo.wait();
                    }
                }
                // When the conversion did not write the response itself, the stored status code
                // and message are sent instead.
                if (!requestInfo.isHandled()) {
                    response.sendError(requestInfo.getStatusCode(), requestInfo.getMessage());
                }
            } catch (IllegalStateException ex) {
                PDFLogger.log(Level.WARNING, "Service manager has reached the max limit.");
                PDFLogger.logMessage(conversionRequest);
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ErrorMessages.SERVICE_LIMIT_REACHED);
            } catch (InterruptedException e) {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        } catch (PDFConversionException e) {
            PDFLogger.log(Level.WARNING, "PDF conversion failed with exception. Reason : " + e.getMessage());
            response.sendError(e.getStatusCode(), e.getMessage());
        }
    }

    static public String getRootPath() {
        return rootPath;
    }

    /**
     * Update the rootPath variable
     */
    private void initRootPath() {
        // The trailing separator lets callers append names such as Resources directly to the root
        // path.
        rootPath = getServletContext().getRealPath("/");
        // Ensure the path ends with a file separator
        if (!rootPath.endsWith(File.separator)) {
            rootPath += File.separator;
        }
    }

    /**
     * This method is called by the servlet container to place the servlet into
     * service
     */
    @Override
    public void init() {
        // rootPath is set before the registry, which receives this servlet, is built.
        // ConversionService reads getRootDirectory from the servlet while it configures.
        try {
            initRootPath();
            registeredServers = new ConcurrentHashMap<String, Boolean>();
            // Create a Conversion manager instance
            conversionManager = new ConverterRegistry(this);
            SessionManager.loadSessions();
            isInitSuccessful = true;
        } catch (PDFConversionException pex) {
            // The failure is recorded rather than thrown, so the servlet stays deployed and
            // reports initErrorMsg on each request.
            isInitSuccessful = false;
            initErrorMsg = pex.getMessage();
            PDFLogger.log(Level.SEVERE, pex.getMessage());
            PDFLogger.log(Level.SEVERE, pex.getDetails());
        }
    }

    /**
     * Shuts down the conversion manager before the servlet is taken out of
     * service
     */
    @Override
    public void destroy() {
        // The registry is null when init failed before creating it.
        if (conversionManager != null) {
            conversionManager.shutdownAll();
        }
        super.destroy();
    }

    /**
     * Gives the server code root directory path
     * 
     * @return String
     */
    String getRootDirectory() {
        return rootPath;
    }
}
