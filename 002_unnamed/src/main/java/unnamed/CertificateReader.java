package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * Reads a PKCS#12 key store (a code signing certificate with its private key): the certificate and
 * key of the given alias, or of the first key entry when no alias is given.
 */
public class CertificateReader {

    private final KeyStore keyStore;
    private final String alias;
    private final char[] password;

    public CertificateReader(String keyStorePath, String password, String alias)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        this.password = password == null ? new char[0] : password.toCharArray();
        keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keyStorePath);
        try {
            keyStore.load(in, this.password);
        } finally {
            in.close();
        }
        this.alias = alias != null && alias.length() > 0 ? alias : firstKeyAlias(keyStore);
    }

    private static String firstKeyAlias(KeyStore store) throws KeyStoreException {
        for (Enumeration e = store.aliases(); e.hasMoreElements();) {
            String a = (String) e.nextElement();
            if (store.isKeyEntry(a)) {
                return a;
            }
        }
        throw new KeyStoreException("The key store holds no private key");
    }

    public String getAlias() {
        return alias;
    }

    public X509Certificate getCertificate() throws KeyStoreException {
        return (X509Certificate) keyStore.getCertificate(alias);
    }

    public Key getPrivateKey() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        return keyStore.getKey(alias, password);
    }
}
