package com.flexera.ia.credstore;

/**
 * Who opens a credential store: the designer's user. Stores are kept per user and project, so
 * the identity is the user's name.
 */
public class IACredentialStoreIdentity {

    private final String user = System.getProperty("user.name", "user");

    public String getUser() {
        return user;
    }
}
