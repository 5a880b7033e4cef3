package com.flexera.ia.vapp.datastructures;

import java.util.Properties;

import com.flexera.ia.vapp.datastructures.enums.CredentialType;
import com.flexera.ia.vapp.datastructures.interfaces.CredentialInformation;

/** Amazon credentials of an appliance build; every value lives in the properties map. */
public class AmazonCredentialInformationImpl implements CredentialInformation {

    private final Properties props = new Properties();

    public AmazonCredentialInformationImpl() {
        props.setProperty("CredentialType", CredentialType.Amazon.name());
    }

    private void put(String key, String value) {
        if (value == null) {
            props.remove(key);
        } else {
            props.setProperty(key, value);
        }
    }

    public String getNickname() {
        return props.getProperty("Nickname", "");
    }

    public void setNickname(String nickname) {
        put("Nickname", nickname);
    }

    public CredentialType getCredentialType() {
        return CredentialType.Amazon;
    }

    public Properties getPropertiesRepresentationOfCredentialInformation() {
        return props;
    }

    /** The machine that creates the Amazon image; its values are kept in the map. */
    public void setVAppCreationHelperHostMachine(AmazonVAppCreationHelperHost host) {
        put("HelperHostName", host == null ? null : host.getHostname());
        put("HelperHostUsername", host == null ? null : host.getUsername());
        put("HelperHostPassword", host == null ? null : host.getPassword());
    }

    public void setAccessKey(String value) {
        put("AccessKey", value);
    }

    public void setAccountNumber(String value) {
        put("AccountNumber", value);
    }

    public void setPathToAmazonIssuedPrivateKey(String value) {
        put("PathToAmazonIssuedPrivateKey", value);
    }

    public void setPathToAmazonIssuedX509Certificate(String value) {
        put("PathToAmazonIssuedX509Certificate", value);
    }

    public void setSecretKey(String value) {
        put("SecretKey", value);
    }
}
