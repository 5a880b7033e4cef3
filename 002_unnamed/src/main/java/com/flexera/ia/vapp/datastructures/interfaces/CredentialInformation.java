package com.flexera.ia.vapp.datastructures.interfaces;

import java.util.Properties;

import com.flexera.ia.vapp.datastructures.enums.CredentialType;

/**
 * The credentials an appliance build logs in with, kept under a nickname. All values are held in
 * one Properties map, which is what the credential store saves and the project writer strips.
 */
public interface CredentialInformation {

    String getNickname();

    void setNickname(String nickname);

    CredentialType getCredentialType();

    Properties getPropertiesRepresentationOfCredentialInformation();
}
