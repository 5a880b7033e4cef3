package com.zerog.ia.installer.hosts;

import java.util.Vector;

/**
 * A database server host: its server type (e.g. "MySQL"), its name in the project, the JDBC
 * driver class and the files the driver needs.
 */
public class DBHost extends InstallHost {

    private String serverType = "MySQL";
    private String dbHostName = "DBHost";
    private String jdbcDriverClass = "com.mysql.jdbc.Driver";
    private Vector dependenciesList = new Vector();

    public static String[] getSerializableProperties() {
        return new String[] {"serverType", "dbHostName", "jdbcDriverClass"};
    }

    public String getVisualNameSelf() {
        return dbHostName;
    }

    public String getServerType() { return serverType; }
    public void setServerType(String s) { serverType = s; }
    public String getDbHostName() { return dbHostName; }
    public void setDbHostName(String s) { dbHostName = s; }
    public String getJdbcDriverClass() { return jdbcDriverClass; }
    public void setJdbcDriverClass(String s) { jdbcDriverClass = s; }
    public Vector getDependenciesList() { return dependenciesList; }
    public void setDependenciesList(Vector v) { dependenciesList = v; }
}
