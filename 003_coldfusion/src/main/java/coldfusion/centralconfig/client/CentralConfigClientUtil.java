package coldfusion.centralconfig.client;

import coldfusion.log.CFLogs;
import coldfusion.server.CFService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The settings of this server as a client of a central config server (CCS): whether it is
 * enabled, the CCS address (server, port, protocol, hostname), the shared secret key, the
 * environment and cluster, and the config version it loads. They are kept in
 * {@code <root>/lib/ccs-client.properties}; a change is written back at once. The port and web
 * context this server is reached on, and whether the CCS is up, are known only while it runs.
 */
public final class CentralConfigClientUtil {
    static final String FILE_NAME = "ccs-client.properties";

    private static Properties settings;
    private static volatile boolean ccsServerStatus = true;
    private static volatile int hostport;
    private static volatile String context;

    private CentralConfigClientUtil() {
    }

    private static synchronized Properties settings() {
        if (settings == null) {
            settings = new Properties();
            File f = file();
            if (f.isFile()) {
                try (InputStream in = new FileInputStream(f)) {
                    settings.load(in);
                } catch (IOException e) {
                    CFLogs.SERVER_LOG.error(e);
                }
            }
        }
        return settings;
    }

    private static File file() {
        return new File(CFService.getLibPath(), FILE_NAME);
    }

    private static String get(String key, String defaultValue) {
        return settings().getProperty(key, defaultValue);
    }

    private static synchronized void set(String key, String value) {
        if (value == null) {
            settings().remove(key);
        } else {
            settings().setProperty(key, value);
        }
        File f = file();
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            settings.store(out, "central config client");
        } catch (IOException e) {
            CFLogs.SERVER_LOG.error(e);
        }
    }

    /** Forgets the settings read, so the next call reads the file again. */
    static synchronized void reload() {
        settings = null;
    }

    public static String getSecretKey() {
        return get("secretkey", null);
    }

    public static boolean isEnabled() {
        return Boolean.parseBoolean(get("enabled", "false"));
    }

    public static void setEnabled(String enabled) {
        set("enabled", String.valueOf(Boolean.parseBoolean(enabled)));
    }

    /** Whether the CCS can be used: this client is enabled and the CCS did not report itself down. */
    public static boolean isCCSAvailaible() {
        return isEnabled() && ccsServerStatus;
    }

    public static void setCCSServerStatus(boolean up) {
        ccsServerStatus = up;
    }

    /** The config version this server runs; "-1" follows the latest one. */
    public static String getCurrentVersion() {
        return get("currentversion", "-1");
    }

    /** The config version this server loads its settings from; "-1" is the latest one. */
    public static String getLoadVersionFrom() {
        return get("loadversionfrom", "-1");
    }

    public static String getEnv() {
        return get("environment", "");
    }

    public static String getClusterName() {
        return get("clustername", "");
    }

    /** The CCS server name. */
    public static String getServer() {
        return get("server", null);
    }

    public static void setServer(String server) {
        set("server", server);
    }

    public static String getPort() {
        return get("port", null);
    }

    public static void setPort(String port) {
        set("port", port);
    }

    public static String getCcsServerProtocol() {
        return get("protocol", "http");
    }

    public static void setCcsServerProtocol(String protocol) {
        set("protocol", protocol);
    }

    /** The host name the CCS calls this server from. */
    public static String getHostName() {
        return get("hostname", null);
    }

    public static void initHostname(String hostname) {
        set("hostname", hostname);
    }

    /** The port this server is reached on. */
    public static void initHostport(int port) {
        hostport = port;
    }

    public static int getHostport() {
        return hostport;
    }

    /** The web context this server is reached under. */
    public static void initContext(String ctx) {
        context = ctx;
    }

    public static String getContext() {
        return context;
    }

    /** Restarts the server's services, so they take up the current settings. */
    public static void restartServer() {
        CFLogs.SERVER_LOG.info("Restarting the services at the request of the central config server");
        CentralConfigRefreshServlet.reloadAllModules();
    }
}
