package com.flexera.ia.vapp.datastructures;

import java.util.Properties;

import com.flexera.ia.vapp.datastructures.enums.CredentialType;
import com.flexera.ia.vapp.datastructures.interfaces.CredentialInformation;

/** VMWare credentials of an appliance build; every value lives in the properties map. */
public class VMWareCredentialInformationImpl implements CredentialInformation {

    private final Properties props = new Properties();

    public VMWareCredentialInformationImpl() {
        props.setProperty("CredentialType", CredentialType.VMWare.name());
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
        return CredentialType.VMWare;
    }

    public Properties getPropertiesRepresentationOfCredentialInformation() {
        return props;
    }

    public void setVcenter(boolean vcenter) {
        put("Vcenter", String.valueOf(vcenter));
    }

    public void setAssociatedESXiDatacenter(String value) {
        put("AssociatedESXiDatacenter", value);
    }

    public void setAssociatedESXiDatastore(String value) {
        put("AssociatedESXiDatastore", value);
    }

    public void setAssociatedESXiPassword(String value) {
        put("AssociatedESXiPassword", value);
    }

    public void setAssociatedESXiServer(String value) {
        put("AssociatedESXiServer", value);
    }

    public void setAssociatedESXiUsername(String value) {
        put("AssociatedESXiUsername", value);
    }

    public void setAssociatedResourcePoolName(String value) {
        put("AssociatedResourcePoolName", value);
    }

    public void setDatacenterName(String value) {
        put("DatacenterName", value);
    }

    public void setDatastoreName(String value) {
        put("DatastoreName", value);
    }

    public void setHostName(String value) {
        put("HostName", value);
    }

    public void setPassword(String value) {
        put("Password", value);
    }

    public void setUserName(String value) {
        put("UserName", value);
    }

    public void setProtocol(String value) {
        put("Protocol", value);
    }

    public void setResourcePoolName(String value) {
        put("ResourcePoolName", value);
    }
}
