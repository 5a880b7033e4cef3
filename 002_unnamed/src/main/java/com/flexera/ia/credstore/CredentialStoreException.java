package com.flexera.ia.credstore;

/** The credential store could not be read or written. */
public class CredentialStoreException extends Exception {

    public CredentialStoreException(String message) {
        super(message);
    }

    public CredentialStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
