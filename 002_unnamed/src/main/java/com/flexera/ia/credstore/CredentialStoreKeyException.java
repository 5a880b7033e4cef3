package com.flexera.ia.credstore;

/** No credentials are stored under the nickname asked for, or one is stored there already. */
public class CredentialStoreKeyException extends Exception {

    public CredentialStoreKeyException(String message) {
        super(message);
    }
}
