package unnamed;

import java.util.Base64;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.encryption.JCEEncryption;

/**
 * Encryption of the values of variables that are kept encrypted (replay operation 4). It hands
 * on to JCEEncryption with the installer's algorithm when the project uses JCE encryption; the
 * cipher bytes are kept as Base64 text, since variables and properties hold strings. Without JCE
 * encryption the value stays as it is.
 */
public class VariableEncryption {

    public static Object encrypt(Object value, Installer installer) {
        if (value == null || installer == null || !installer.getUseJCEEncryption()) {
            return value;
        }
        byte[] bytes = (byte[]) JCEEncryption.encrypt(value.toString(), installer.getEncryptionAlgorithm());
        return bytes == null ? null : Base64.getEncoder().encodeToString(bytes);
    }

    /** @throws NumberFormatException for text that is no encrypted value (VariableManager then keeps it as it is) */
    public static Object decrypt(String encrypted, Installer installer) {
        if (encrypted == null || installer == null || !installer.getUseJCEEncryption()) {
            return encrypted;
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(encrypted);
        } catch (IllegalArgumentException e) {
            throw new NumberFormatException("not an encrypted value: " + encrypted);
        }
        return JCEEncryption.decrypt(bytes, installer.getEncryptionAlgorithm());
    }
}
