package coldfusion.pdf.service.crypt;

import coldfusion.pdf.service.ErrorMessages;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * AES and RSA helper methods.
 * 
 */
public class RsaAesCrypto {

    private static SecureRandom random = new SecureRandom();

    /**
     * RSA Encrypt using public key
     * 
     * @param data
     * @param publicKey
     * @return data encrypted using public key
     * @throws PDFgCryptoException
     */
    public static byte[] rsaEncrypt(byte[] data, PublicKey publicKey) throws PDFgCryptoException {
        Cipher cipher = null;
        try {
            ensureBouncyCastle();
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(data);
        } catch (Exception ex) {
            throw new PDFgCryptoException(ErrorMessages.RSA_ENCRYPTION_FAILED, ex);
        }
    }


    /**
     * 
     * @param data
     *            BASE64 encoded encrypted data
     * @param encryptionKey
     *            Encryption key
     * @return Clear text
     * @throws PDFgCryptoException
     */
    public static String decryptAesBase64(String data, String encryptionKey) throws PDFgCryptoException {
        try {
            // Convert Base64 encoded data to byte array
            byte[] encryptedData = decodeBase64(data, "Base64");

            // Derive the Base64 encoded AES key from the encryption key
            String aesKeyHash = deriveAesKey(encryptionKey);

            // Decrypt data
            byte[] decryptedData = decrypt(encryptedData, aesKeyHash, "AES/CBC/PKCS5Padding");
            return new String(decryptedData, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new PDFgCryptoException(ErrorMessages.DECRYPTION_FAILED, ex);
        }
    }

    /**
     * 
     * @return a 64 bit random long value
     */
    public static long nextRandomLong() {
        return random.nextLong();
    }

    /**
     * Pads the key to 16 bytes with '#' and returns it Base64 encoded.
     * 
     * @param authKey
     * @return the encoded AES key, or null for a null or empty key
     */
    private static String deriveAesKey(final String authKey) {
        if (authKey == null || (authKey != null && authKey.length() == 0)) {
            return null;
        }
        byte[] rawData;

        try {
            rawData = authKey.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            rawData = authKey.getBytes();
        }
        final int keyLen = rawData.length;
        final byte[] pwd = Arrays.copyOf(rawData, 16);
        if (keyLen < 16) {
            for (int i = keyLen; i < 16; i++) {
                pwd[i] = (byte) 35;
            }
        }
        final Key aesKey = new SecretKeySpec(pwd, "AES");
        return Base64Codec.encode(aesKey.getEncoded());
    }

    /**
     * Base64decode the data
     * 
     * @param data
     * @param code
     * @return Returns the decoded data byte array
     * @throws PDFgCryptoException
     */
    private static byte[] decodeBase64(String data, String code) throws PDFgCryptoException {
        try {
            return Base64Codec.decode(data);
        } catch (Exception ex) {
            throw new PDFgCryptoException(ErrorMessages.KEY_DERIVATION_FAILED, ex);
        }
    }

    /**
     * 
     * @param data
     *            a byte array containing the encrypted data
     * @param keyString
     *            the secret as an encoded string
     * @param transformation
     *            the transformation to use. The transformation name is
     *            specified in the same format as described in the JDK
     *            specification for
     *            {@link javax.crypto.Cipher#getInstance(String)}
     * @return the decrypted data
     * @throws PDFgCryptoException
     */
    private static byte[] decrypt(byte[] data, String keyString, String transformation) throws PDFgCryptoException {
        byte[] results = null;
        try {
            results = runCipher(null, data, keyString, transformation, Cipher.DECRYPT_MODE, null, 0);
        } catch (NoSuchAlgorithmException e) {
            throw new PDFgCryptoException(ErrorMessages.CIPHER_NOT_FOUND, e);
        }
        return results;
    }

    /**
     * 
     * @param data
     *            raw data to be encrypted
     * @param input
     *            encrypted data, preceded by the initialization vector, to be
     *            decrypted
     * @param keyString
     *            the secret key as an encoded string
     * @param transformation
     *            the transformation to use. The transformation name is
     *            specified in the same format as described in the JDK
     *            specification for
     *            {@link javax.crypto.Cipher#getInstance(String)}
     * @param operation
     *            specifies whether to encrypt or decrypt data
     * @param ivKey
     *            initialization vector key
     * @param ivKeyLength
     *            length of the initialization vector key
     * @return The encrypted or decrypted data, depending on the operation.
     */
    private static byte[] runCipher(byte data[], byte input[], String keyString, String transformation, int operation,
            byte[] ivKey, int ivKeyLength) throws NoSuchAlgorithmException, PDFgCryptoException {
        byte[] crypt = null;
        try {
            boolean iv = false;
            int pos = transformation.indexOf('/');
            String algorithm = transformation;
            if (pos != -1) {
                algorithm = transformation.substring(0, pos);
                String modePadding = transformation.substring(pos + 1);
                iv = !modePadding.startsWith("ECB");
            }
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKey key = createSecretKey(keyString, algorithm);
            if (iv) {
                if (ivKey == null) {
                    ivKey = new byte[cipher.getBlockSize()];
                    ivKeyLength = ivKey.length;
                    if (operation == Cipher.ENCRYPT_MODE) {
                        SecureRandom rand = new SecureRandom();
                        rand.nextBytes(ivKey);
                    } else {

                        // copy ivKeyLength bytes from input into ivKey
                        System.arraycopy(input, 0, ivKey, 0, ivKeyLength);
                    }
                }
                cipher.init(operation, key, new IvParameterSpec(ivKey));
            } else {
                cipher.init(operation, key);
            }

            if (operation == Cipher.DECRYPT_MODE) {
                crypt = cipher.doFinal(input, ivKeyLength, input.length - ivKeyLength);
            } else {
                crypt = new byte[cipher.getOutputSize(data.length) + ivKeyLength];
                if (ivKeyLength != 0) {
                    System.arraycopy(ivKey, 0, crypt, 0, ivKeyLength);
                }
                cipher.doFinal(data, 0, data.length, crypt, ivKeyLength);
            }
        } catch (NoSuchAlgorithmException e) {
            throw e;
        } catch (InvalidKeyException ex) {
            throw new PDFgCryptoException(ErrorMessages.INVALID_KEY, ex);
        } catch (Exception ex) {
            throw new PDFgCryptoException(ErrorMessages.DECRYPTION_FAILED, ex);
        } catch (final ExceptionInInitializerError e) {
            throw new PDFgCryptoException();
        } catch (final Error e) {
            throw new PDFgCryptoException();
        }
        return crypt;
    }

    /**
     * 
     * @param key
     *            a string encoding of the secret key
     * @param algorithm
     *            the secret key algorithm associated with the secret key. The
     *            same as the <code>algorithm</code> parameter for
     *            {@link javax.crypto.spec.SecretKeySpec}.
     * @return the secret key
     * @throws PDFgCryptoException
     */
    private static javax.crypto.SecretKey createSecretKey(String key, String algorithm) throws PDFgCryptoException {
        byte[] keyBytes = Base64Codec.decode(key);
        return new javax.crypto.spec.SecretKeySpec(keyBytes, algorithm);
    }

    /**
     * Register bouncy castle provider if required
     * @return true - Bouncy castle is registered with JVM false - Bouncy castle
     *         is available in JVM
     */
    protected static boolean ensureBouncyCastle() {
        boolean registered = false;
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
            registered = !registered;
        }
        return registered;
    }

}
