package com.zerog.ia.installer.hosts;

/** An application server host: its server type (e.g. "tomcat") and its name in the project. */
public class JEEHost extends InstallHost {

    private String serverType = "tomcat";
    private String serverName = "AppServerHost";

    public static String[] getSerializableProperties() {
        return new String[] {"serverType", "serverName"};
    }

    public String getVisualNameSelf() {
        return serverName;
    }

    public String getServerType() { return serverType; }
    public void setServerType(String s) { serverType = s; }
    public String getServerName() { return serverName; }
    public void setServerName(String s) { serverName = s; }
}
