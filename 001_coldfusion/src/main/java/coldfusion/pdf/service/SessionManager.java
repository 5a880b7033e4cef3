package coldfusion.pdf.service;

import coldfusion.pdf.service.crypt.Base64Codec;
import coldfusion.pdf.service.crypt.PDFgCryptoException;
import coldfusion.pdf.service.crypt.RsaAesCrypto;
import coldfusion.pdf.service.remote.PDFGServlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.servlet.http.HttpServletResponse;

/**
 * Session keys of the registered servers, kept in WEB-INF/sessions.properties of the web root so that
 * a server stays registered when the service restarts.
 */
public final class SessionManager {

    private static final Map<String, String> sessions = new ConcurrentHashMap<>();

    private SessionManager() {
    }

    private static File sessionFile() {
        return new File(PDFGServlet.getRootPath() + "WEB-INF" + File.separator + "sessions.properties");
    }

    /** Reads the sessions saved by an earlier run. */
    public static void loadSessions() throws PDFConversionException {
        sessions.clear();
        File file = sessionFile();
        if (!file.isFile()) {
            return;
        }
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        } catch (IOException ex) {
            throw new PDFConversionException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Failed to read the sessions from " + file, ex.getStackTrace());
        }
        for (String serverId : props.stringPropertyNames()) {
            sessions.put(serverId, props.getProperty(serverId));
        }
    }

    /**
     * Opens a new session for a server.
     *
     * @param publicKey the server's RSA public key, Base64 of its X.509 encoding
     * @return the new session key, encrypted with the public key
     */
    static byte[] createSession(String serverId, String publicKey) throws PDFgCryptoException {
        PublicKey key;
        try {
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Codec.decode(publicKey)));
        } catch (Exception ex) {
            throw new PDFgCryptoException(ErrorMessages.INVALID_KEY, ex);
        }
        String sessionKey = String.format("%016x", RsaAesCrypto.nextRandomLong());
        byte[] encrypted = RsaAesCrypto.rsaEncrypt(sessionKey.getBytes(StandardCharsets.UTF_8), key);
        sessions.put(serverId, sessionKey);
        save();
        return encrypted;
    }

    static String getSessionKey(String serverId) {
        return sessions.get(serverId);
    }

    static void removeSession(String serverId) {
        if (sessions.remove(serverId) != null) {
            save();
        }
    }

    private static synchronized void save() {
        Properties props = new Properties();
        props.putAll(sessions);
        File file = sessionFile();
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (IOException ex) {
            PDFLogger.log(Level.WARNING, "Failed to save the sessions to " + file + ": " + ex.getMessage());
        }
    }
}
