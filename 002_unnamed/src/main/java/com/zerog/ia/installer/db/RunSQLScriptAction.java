package com.zerog.ia.installer.db;

import com.zerog.ia.designer.build.ZipToUtility;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.ResourceDependent;
import com.zerog.resources.ZGBuildOutputStream;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs an SQL script on a database during the install. The script file, the JDBC URL, user and
 * password may hold install variables; statements are separated by ';'. The JDBC driver comes
 * with the action's dependencies.
 */
public class RunSQLScriptAction extends Action implements ResourceDependent {
    private String scriptFile;
    private String jdbcUrl;
    private String user;
    private String password;
    private Vector dependencies = new Vector();

    public static String[] getSerializableProperties() {
        return new String[] {"scriptFile", "jdbcUrl", "user", "password", "dependencies"};
    }

    @Override
    public String getVisualNameSelf() {
        return "Run SQL Script";
    }

    public String getScriptFile() {
        return scriptFile;
    }

    public void setScriptFile(String scriptFile) {
        this.scriptFile = scriptFile;
    }

    public String getJdbcUrl() {
        return jdbcUrl;
    }

    public void setJdbcUrl(String jdbcUrl) {
        this.jdbcUrl = jdbcUrl;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public Vector getDependencies() {
        return dependencies;
    }

    public void setDependencies(Vector dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public void zipTo(ZGBuildOutputStream out, Hashtable conditionChoices) throws Exception {
        ZipToUtility.runSQLScriptActionZipTo(this, getInstaller(), out, conditionChoices);
    }

    @Override
    public IAStatus installSelf() throws Exception {
        String script = new String(Files.readAllBytes(new File(variableFacade.substitute(scriptFile)).toPath()), StandardCharsets.UTF_8);
        try (Connection connection = DriverManager.getConnection(variableFacade.substitute(jdbcUrl), variableFacade.substitute(user), variableFacade.substitute(password));
             Statement statement = connection.createStatement()) {
            for (String sql : script.split(";")) {
                if (sql.trim().length() > 0) {
                    statement.execute(sql.trim());
                }
            }
        }
        return new IAStatus(this, IAStatus.SUCCESS);
    }
}
