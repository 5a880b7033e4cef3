package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.zerog.ia.installer.Installer;

/**
 * Encryption of the values of variables that are to be kept encrypted (replay operation 4):
 * AES with a key made from the installer's name, written as hex digits (a random IV first).
 * Decrypting text that is not such hex throws NumberFormatException.
 */
public class VariableEncryption {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static Object encrypt(Object value, Installer installer) {
        if (value == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, installer, iv);
            byte[] data = cipher.doFinal(value.toString().getBytes(StandardCharsets.UTF_8));
            return toHex(iv) + toHex(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object decrypt(String encrypted, Installer installer) {
        if (encrypted == null) {
            return null;
        }
        if (encrypted.length() < 64 || encrypted.length() % 32 != 0) {
            throw new NumberFormatException("not an encrypted value: " + encrypted);
        }
        byte[] all = fromHex(encrypted);
        byte[] iv = new byte[16];
        System.arraycopy(all, 0, iv, 0, 16);
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, installer, iv);
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new NumberFormatException("not an encrypted value of this installer");
        }
    }

    private static Cipher cipher(int mode, Installer installer, byte[] iv) throws GeneralSecurityException {
        String name = installer == null ? "" : installer.getInstallerName();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(name.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            out.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return out.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
