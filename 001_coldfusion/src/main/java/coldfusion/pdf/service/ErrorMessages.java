package coldfusion.pdf.service;

/**
 * Messages the service answers or logs with.
 */
public final class ErrorMessages {

    public static final String BAD_REQUEST = "Bad request.";
    public static final String REGISTRATION_FAILED = "Registration of the server failed.";
    public static final String REGISTER_ERROR = "Error occurred while registering the server.";
    public static final String AUTH_FAILED = "Authentication of the server failed.";
    public static final String MISSING_CONVERSION_REQUEST = "The conversion request is missing.";
    public static final String SERVICE_LIMIT_REACHED = "The service manager has reached the maximum number of requests.";
    public static final String RSA_ENCRYPTION_FAILED = "RSA encryption failed.";
    public static final String DECRYPTION_FAILED = "Decryption failed.";
    public static final String KEY_DERIVATION_FAILED = "Decoding of the encrypted data failed.";
    public static final String CIPHER_NOT_FOUND = "The cipher algorithm is not available.";
    public static final String INVALID_KEY = "Invalid key.";

    private ErrorMessages() {
    }
}
