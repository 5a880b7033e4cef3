package coldfusion.util;

import coldfusion.server.CFService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Observable;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the passwords kept in the server's settings with a seed. The server's seed and
 * algorithm are read from {@code <root>/lib/seed.properties} (keys seed, algorithm); observers are
 * told the new seed when it is loaded again. Encrypted text is Base64 of a random IV followed by
 * the cipher text; the AES key is the SHA-256 digest of the seed, cut to 128 bits.
 */
public class PasswordUtils extends Observable {
    private static final String DEFAULT_ALGORITHM = "AES/CBC/PKCS5Padding";
    private static PasswordUtils instance;

    private String seed;
    private String algorithm = DEFAULT_ALGORITHM;

    public static synchronized PasswordUtils getInstance() {
        if (instance == null) {
            instance = new PasswordUtils();
            instance.loadSeed();
        }
        return instance;
    }

    /** Reads seed.properties again and tells the observers the seed. */
    public synchronized void loadSeed() {
        File file = new File(CFService.getLibPath(), "seed.properties");
        if (file.isFile()) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
            seed = p.getProperty("seed");
            algorithm = p.getProperty("algorithm", DEFAULT_ALGORITHM);
            setChanged();
            notifyObservers(seed);
        }
    }

    public String getSeed() {
        return seed;
    }

    public static String encryptPassword(String password, String seed) {
        if (password == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher c = cipher(Cipher.ENCRYPT_MODE, seed, iv);
            byte[] text = c.doFinal(password.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + text.length);
            System.arraycopy(text, 0, out, iv.length, text.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** @throws IllegalArgumentException when the text was not encrypted with this seed */
    public static String decryptPassword(String encrypted, String seed) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] in = Base64.getDecoder().decode(encrypted);
            if (in.length < 32) {
                throw new IllegalArgumentException("not an encrypted password");
            }
            Cipher c = cipher(Cipher.DECRYPT_MODE, seed, Arrays.copyOf(in, 16));
            return new String(c.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("the password cannot be decrypted with this seed", e);
        }
    }

    private static Cipher cipher(int mode, String seed, byte[] iv) throws GeneralSecurityException {
        if (seed == null) {
            throw new IllegalStateException("no seed: " + new File(CFService.getLibPath(), "seed.properties") + " is missing");
        }
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8)), 16);
        String algorithm = instance != null ? instance.algorithm : DEFAULT_ALGORITHM;
        Cipher c = Cipher.getInstance(algorithm);
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c;
    }
}
