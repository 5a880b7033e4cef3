package com.flexera.ia.credstore;

import com.flexera.ia.vapp.datastructures.interfaces.CredentialInformation;

/** Credentials of appliance builds, kept under nicknames. */
public interface CredentialStore {

    void addCredentialToStore(CredentialInformation info, IACredentialStoreIdentity identity, String nickname)
            throws CredentialStoreException, CredentialStoreKeyException;

    boolean isCredentialPresentInStore(String nickname, IACredentialStoreIdentity identity) throws CredentialStoreException;

    void removeCredentialFromStore(IACredentialStoreIdentity identity, String nickname)
            throws CredentialStoreException, CredentialStoreKeyException;

    CredentialInformation getCredentialsForSpecifiedKey(IACredentialStoreIdentity identity, String nickname)
            throws CredentialStoreException, CredentialStoreKeyException;
}
