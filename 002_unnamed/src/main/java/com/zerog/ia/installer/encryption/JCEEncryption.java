/*
 * Encrypts String values to byte arrays and decrypts them back with a JCE cipher, using one shared
 * secret key. Both directions load the key lazily through obtainKey. In design mode a fresh key is
 * generated; at run time the key is built from the bytes of a bundled resource. Any failure,
 * including a missing key, is logged and yields null rather than throwing.
 */
package com.zerog.ia.installer.encryption;

import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.DataInputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import unnamed.InstallerLog;

public class JCEEncryption {
    /**
     * Shared, lazily set key; once assigned, every later encrypt, decrypt and generateKey call
     * reuses it, whatever algorithm those later calls pass.
     */
    private static Key key;

    /**
     * Expects a String and returns the ciphertext as a byte[]; returns null on any failure.
     */
    public static Object encrypt(Object value, String algorithm) {
        Object cipherKey;
        try {
            cipherKey = JCEEncryption.obtainKey(algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            // Mode 1 is Cipher.ENCRYPT_MODE. If no key could be obtained the key is null, init
            // throws, and the catch returns null.
            cipher.init(1, (Key)cipherKey);
            String text = (String)value;
            // getBytes uses the platform default charset, as does the String built in decrypt, so
            // both sides must run with the same default.
            byte[] bytes = text.getBytes();
            value = cipher.doFinal(bytes);
        }
        catch (Exception e) {
            InstallerLog.errorOut(IAResourceBundle.getValue("Installer.encryption.encryptProblem") + e.getMessage());
            value = null;
        }
        return value;
    }

    /**
     * Expects the byte[] produced by encrypt and returns the decoded String, or null on any
     * failure; mode 2 is Cipher.DECRYPT_MODE.
     */
    public static Object decrypt(Object value, String algorithm) {
        Object cipherKey;
        try {
            cipherKey = JCEEncryption.obtainKey(algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(2, (Key)cipherKey);
            byte[] bytes = (byte[])value;
            value = new String(cipher.doFinal(bytes));
        }
        catch (Exception e) {
            InstallerLog.errorOut(IAResourceBundle.getValue("Installer.encryption.decryptProblem") + e.getMessage());
            value = null;
        }
        return value;
    }

    private static Key obtainKey(String algorithm) {
        // The key is built only once; later calls return the cached instance.
        if (key == null) {
            // In design mode a random key is generated instead of being read from the resource.
            if (Beans.isDesignTime()) {
                JCEEncryption.generateKey(algorithm);
            } else {
                try {
                    // The key bytes are read from a bundled resource.
                    DataInputStream dataInputStream = new DataInputStream(ZGUtil.getInputStream("com/zerog/ia/installer/images/startingLabelIcon.png"));
                    byte[] keyBytes = new byte[dataInputStream.available()];
                    dataInputStream.read(keyBytes);
                    dataInputStream.close();
                    // The key length is the number of bytes the stream reported as available when
                    // it was opened.
                    key = new SecretKeySpec(keyBytes, algorithm);
                }
                catch (Exception e) {
                    // On failure the key stays null, so the caller's cipher init fails and it
                    // returns null.
                    InstallerLog.errorOut(IAResourceBundle.getValue("Installer.encryption.keyRetrievalProblem") + e.getMessage());
                }
            }
        }
        return key;
    }

    /**
     * Returns the encoded bytes of the shared key, generating a new one only if none exists yet;
     * returns null if generation fails.
     */
    public static byte[] generateKey(String algorithm) {
        if (key == null) {
            try {
                key = KeyGenerator.getInstance(algorithm).generateKey();
            }
            catch (Exception e) {
                InstallerLog.errorOut(IAResourceBundle.getValue("Designer.Build.BuildInstaller.keyGenerationProblem") + e.getMessage());
                return null;
            }
        }
        return key.getEncoded();
    }
}
