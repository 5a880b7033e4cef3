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

    private AmazonVAppCreationHelperHost helperHost;

    /** The machine that creates the Amazon image; its values are kept in the map as well. */
    public AmazonVAppCreationHelperHost getVAppCreationHelperHostMachine() {
        return helperHost;
    }

    public void setVAppCreationHelperHostMachine(AmazonVAppCreationHelperHost host) {
        this.helperHost = host;
        put("HelperHostName", host == null ? null : host.getHostname());
        put("HelperHostUsername", host == null ? null : host.getUsername());
        put("HelperHostPassword", host == null ? null : host.getPassword());
    }

    public String getAccessKey() {
        return props.getProperty("AccessKey");
    }

    public void setAccessKey(String value) {
        put("AccessKey", value);
    }

    public String getAccountNumber() {
        return props.getProperty("AccountNumber");
    }

    public void setAccountNumber(String value) {
        put("AccountNumber", value);
    }

    public String getPathToAmazonIssuedPrivateKey() {
        return props.getProperty("PathToAmazonIssuedPrivateKey");
    }

    public void setPathToAmazonIssuedPrivateKey(String value) {
        put("PathToAmazonIssuedPrivateKey", value);
    }

    public String getPathToAmazonIssuedX509Certificate() {
        return props.getProperty("PathToAmazonIssuedX509Certificate");
    }

    public void setPathToAmazonIssuedX509Certificate(String value) {
        put("PathToAmazonIssuedX509Certificate", value);
    }

    public String getSecretKey() {
        return props.getProperty("SecretKey");
    }

    public void setSecretKey(String value) {
        put("SecretKey", value);
    }
}
