package com.zerog.ia.installer.hosts;

import com.zerog.ia.installer.InstallPiece;

/**
 * A server of the install topology (application or database server) that holds the pieces
 * deployed to it as visual children.
 */
public class ServerHost extends InstallPiece {
    private String hostName = "Server";

    public static String[] getSerializableProperties() {
        return new String[] {"hostName"};
    }

    @Override
    public String getVisualNameSelf() {
        return hostName;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}
