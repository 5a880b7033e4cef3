package com.flexera.ia.vapp.datastructures;

/** The machine that prepares an Amazon appliance image, and the login to it. */
public class AmazonVAppCreationHelperHost {

    private String hostname;
    private String username;
    private String password;

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
