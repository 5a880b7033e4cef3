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

    public boolean isVcenter() {
        return Boolean.valueOf(props.getProperty("Vcenter")).booleanValue();
    }

    public void setVcenter(boolean vcenter) {
        put("Vcenter", String.valueOf(vcenter));
    }

    public String getAssociatedESXiDatacenter() {
        return props.getProperty("AssociatedESXiDatacenter");
    }

    public void setAssociatedESXiDatacenter(String value) {
        put("AssociatedESXiDatacenter", value);
    }

    public String getAssociatedESXiDatastore() {
        return props.getProperty("AssociatedESXiDatastore");
    }

    public void setAssociatedESXiDatastore(String value) {
        put("AssociatedESXiDatastore", value);
    }

    public String getAssociatedESXiPassword() {
        return props.getProperty("AssociatedESXiPassword");
    }

    public void setAssociatedESXiPassword(String value) {
        put("AssociatedESXiPassword", value);
    }

    public String getAssociatedESXiServer() {
        return props.getProperty("AssociatedESXiServer");
    }

    public void setAssociatedESXiServer(String value) {
        put("AssociatedESXiServer", value);
    }

    public String getAssociatedESXiUsername() {
        return props.getProperty("AssociatedESXiUsername");
    }

    public void setAssociatedESXiUsername(String value) {
        put("AssociatedESXiUsername", value);
    }

    public String getAssociatedResourcePoolName() {
        return props.getProperty("AssociatedResourcePoolName");
    }

    public void setAssociatedResourcePoolName(String value) {
        put("AssociatedResourcePoolName", value);
    }

    public String getDatacenterName() {
        return props.getProperty("DatacenterName");
    }

    public void setDatacenterName(String value) {
        put("DatacenterName", value);
    }

    public String getDatastoreName() {
        return props.getProperty("DatastoreName");
    }

    public void setDatastoreName(String value) {
        put("DatastoreName", value);
    }

    public String getHostName() {
        return props.getProperty("HostName");
    }

    public void setHostName(String value) {
        put("HostName", value);
    }

    public String getPassword() {
        return props.getProperty("Password");
    }

    public void setPassword(String value) {
        put("Password", value);
    }

    public String getUserName() {
        return props.getProperty("UserName");
    }

    public void setUserName(String value) {
        put("UserName", value);
    }

    public String getProtocol() {
        return props.getProperty("Protocol");
    }

    public void setProtocol(String value) {
        put("Protocol", value);
    }

    public String getResourcePoolName() {
        return props.getProperty("ResourcePoolName");
    }

    public void setResourcePoolName(String value) {
        put("ResourcePoolName", value);
    }
}
