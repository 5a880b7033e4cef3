package coldfusion.pdf.service;

import coldfusion.pdf.service.crypt.PDFgCryptoException;
import coldfusion.pdf.service.crypt.RsaAesCrypto;
import coldfusion.pdf.service.remote.ConversionService;
import coldfusion.pdf.service.remote.PDFGServlet;
import coldfusion.pdf.service.remote.RemotePdfConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * The converters of the engines and the servers bound to them. The engine PDFREACTOR converts in
 * this process; any other engine runs converter service processes from Resources/bin.
 */
public class ConverterRegistry {

    private static final String PDFREACTOR = "PDFREACTOR";

    private final PDFGServlet servlet;
    private final Map<String, BaseConverter> converters = new HashMap<>();
    private final Map<String, String> serverEngines = new HashMap<>();

    public ConverterRegistry(PDFGServlet servlet) {
        this.servlet = servlet;
    }

    /** Binds a server to the converter of an engine, starting that converter on its first use. */
    public synchronized void activateConverter(String serverId, String engine) throws PDFgCryptoException {
        if (engine == null) {
            return;
        }
        if (!converters.containsKey(engine)) {
            BaseConverter converter;
            try {
                converter = PDFREACTOR.equals(engine) ? new ConversionService(servlet) : new RemotePdfConverter(servlet);
            } catch (PDFConversionException ex) {
                throw new PDFgCryptoException(ex.getMessage(), ex);
            }
            converters.put(engine, converter);
            WaitingQueueRegistry.getInstance().register(engine, new WaitingQManager(engine, converter));
        }
        serverEngines.put(serverId, engine);
    }

    /** @return the converter the server is bound to, or null */
    public synchronized BaseConverter getActiveConverter(String serverId) {
        String engine = serverEngines.get(serverId);
        return engine == null ? null : converters.get(engine);
    }

    /**
     * Checks that the auth token of a request is the server id encrypted with the server's session key
     * (AES/CBC, the IV in front, Base64).
     */
    public void authenticateSession(String serverId, String encryptedAuthToken) throws PDFgCryptoException {
        String sessionKey = SessionManager.getSessionKey(serverId);
        if (sessionKey == null || encryptedAuthToken == null) {
            throw new PDFgCryptoException(ErrorMessages.AUTH_FAILED,
                    new IllegalStateException("No session for the server " + serverId));
        }
        String token = RsaAesCrypto.decryptAesBase64(encryptedAuthToken, sessionKey);
        if (!serverId.equals(token)) {
            throw new PDFgCryptoException(ErrorMessages.AUTH_FAILED,
                    new SecurityException("The auth token does not match the server " + serverId));
        }
    }

    /** Forgets a server and its session; stops its engine's converter when no other server uses it. */
    public synchronized void deactivateConverter(String serverId) {
        String engine = serverEngines.remove(serverId);
        SessionManager.removeSession(serverId);
        if (engine != null && !serverEngines.containsValue(engine)) {
            stop(engine);
        }
    }

    public synchronized void shutdownAll() {
        for (String engine : converters.keySet().toArray(new String[0])) {
            stop(engine);
        }
        serverEngines.clear();
    }

    private void stop(String engine) {
        WaitingQManager queue = WaitingQueueRegistry.getInstance().remove(engine);
        if (queue != null) {
            queue.shutdown();
        }
        BaseConverter converter = converters.remove(engine);
        if (converter != null) {
            converter.shutdown();
        }
    }
}
