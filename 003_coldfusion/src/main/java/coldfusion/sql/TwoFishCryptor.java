package coldfusion.sql;

/**
 * The cryptor a data source definition carries for its driver's own encrypted settings. The
 * definitions in this tree only hand it on (getCryptor/setCryptor); passwords are encrypted by
 * coldfusion.util.PasswordUtils.
 */
public class TwoFishCryptor {
}
