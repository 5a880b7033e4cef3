package coldfusion.sql;

import coldfusion.log.CFLogs;
import coldfusion.util.RB;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Connection properties that a MySQL or MariaDB data source may not set: they let the database
 * server read client files, deserialize objects or load classes in this server.
 */
final class DataSourceDefBlockedProperty {
    private static final Set<String> MYSQL = new HashSet<>(Arrays.asList(
        "allowloadlocalinfile", "allowurlinlocalinfile", "allowloadlocalinfileinpath", "autodeserialize",
        "queryinterceptors", "statementinterceptors", "exceptioninterceptors", "connectionlifecycleinterceptors",
        "authenticationplugins", "defaultauthenticationplugin", "propertiestransform"));
    private static final Set<String> MARIADB = new HashSet<>(Arrays.asList(
        "allowlocalinfile", "autodeserialize", "credentialtype", "socketfactory", "tlssocketplugin",
        "codecs", "servercertificate"));

    private DataSourceDefBlockedProperty() {
    }

    /**
     * @param vendor "mysql" or "mariadb", the scheme part of the URL
     * @param url the JDBC URL; its properties follow '?' (separated by '&') or ';'
     * @param args further properties (separated by '&' or ';'), may be null
     * @throws UnsupportedOperationException for the first blocked property found
     */
    static void containsBlockedProperties(String vendor, String url, String args) {
        Set<String> blocked = "mariadb".equals(vendor) ? MARIADB : MYSQL;
        String props = "";
        int q = url.indexOf('?');
        int semi = url.indexOf(';');
        if (q >= 0) {
            props = url.substring(q + 1);
        } else if (semi >= 0) {
            props = url.substring(semi + 1);
        }
        if (args != null) {
            props = props + "&" + args;
        }
        for (String pair : props.split("[&;]")) {
            String name = pair.split("=", 2)[0].trim().toLowerCase(Locale.ENGLISH);
            if (blocked.contains(name)) {
                CFLogs.SERVER_LOG.warn("Blocked connection property " + name + " in " + url);
                throw new UnsupportedOperationException(RB.getString(DataSourceDef.class, "Blocked.Db.Url", url));
            }
        }
    }
}
