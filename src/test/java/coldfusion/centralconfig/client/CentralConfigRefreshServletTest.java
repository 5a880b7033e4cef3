package coldfusion.centralconfig.client;

import static org.junit.jupiter.api.Assertions.*;

import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.Executive;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Properties;

import org.eclipse.jetty.server.ForwardedRequestCustomizer;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CentralConfigRefreshServletTest {
    static Server server;
    static Path root;
    static String base;
    static final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();

    @BeforeAll
    static void start() throws Exception {
        root = Files.createTempDirectory("cfroot");
        Files.createDirectories(root.resolve("lib"));
        Files.writeString(root.resolve("lib/ccs-client.properties"),
            "secretkey=k3y\nenabled=true\nenvironment=prod\nclustername=c1\nloadversionfrom=7\nhostname=ccs.invalid\n");
        System.setProperty("coldfusion.rootDir", root.toString());
        CentralConfigClientUtil.reload();
        server = CentralConfigClientServer.start("127.0.0.1", 0);
        // test only: the caller's address may be given in X-Forwarded-For, to act as a foreign host
        ((ServerConnector) server.getConnectors()[0]).getConnectionFactory(HttpConnectionFactory.class)
            .getHttpConfiguration().addCustomizer(new ForwardedRequestCustomizer());
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/ccsrefresh";
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    static String get(String query, String forwardedFor) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + "?" + query)).timeout(Duration.ofSeconds(10));
        if (forwardedFor != null) {
            b.header("X-Forwarded-For", forwardedFor);
        }
        HttpResponse<String> r = http.send(b.build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, r.statusCode());
        return r.body();
    }

    static Properties stored() throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(root.resolve("lib/ccs-client.properties").toFile())) {
            p.load(in);
        }
        return p;
    }

    @Test
    void metadataAndConfigChanges() throws Exception {
        String meta = get("secretkey=k3y&action=metadata", null);
        assertTrue(meta.contains("\"currentversion\":\"7\"") && meta.contains("\"enabled\":true")
            && meta.contains("\"environment\":\"prod\"") && meta.contains("\"clustername\":\"c1\""), meta);

        assertEquals("", get("secretkey=k3y&action=disable", null));
        assertEquals("false", stored().getProperty("enabled"));
        get("secretkey=k3y&action=enable", null);
        assertEquals("true", stored().getProperty("enabled"));
        get("secretkey=k3y&action=delete", null);
        assertEquals("false", stored().getProperty("enabled"));

        get("secretkey=k3y&action=add&server=ccs1&port=7071&protocol=https&hostname=203.0.113.9", null);
        Properties p = stored();
        assertEquals("ccs1", p.getProperty("server"));
        assertEquals("7071", p.getProperty("port"));
        assertEquals("203.0.113.9", p.getProperty("hostname"));
        assertEquals("true", p.getProperty("enabled"));
        assertEquals("https", p.getProperty("protocol"));
    }

    @Test
    void addWithoutProtocolStoresDetailsAndEnables() throws Exception {
        get("secretkey=k3y&action=delete", null);
        get("secretkey=k3y&action=add&server=ccs2&port=7072&hostname=203.0.113.9", null);
        Properties p = stored();
        assertEquals("ccs2", p.getProperty("server"));
        assertEquals("7072", p.getProperty("port"));
        assertEquals("true", p.getProperty("enabled"));
    }

    @Test
    void wrongKeyOrForeignHostIsRefused() throws Exception {
        String refused = "{\"error\":\"invalidkey\"}";
        assertEquals(refused, get("secretkey=wrong&action=metadata", null));
        assertEquals(refused, get("action=metadata", null));
        assertEquals(refused, get("secretkey=k3y&action=metadata", "198.51.100.7"));
        // the CCS host itself is accepted from outside
        CentralConfigClientUtil.initHostname("198.51.100.7");
        assertTrue(get("secretkey=k3y&action=metadata", "198.51.100.7").contains("currentversion"));
        assertEquals("", get("secretkey=k3y&action=vaidatekey", null));
    }

    @Test
    void postClearQueryCache() throws Exception {
        CentralConfigClientUtil.setEnabled("true");
        Executive executive = (Executive) ServiceFactory.getDataSourceService();
        executive.getQueryCache().put("q1", "rows");
        // the message of this server itself is ignored
        HttpResponse<String> own = http.send(HttpRequest.newBuilder(URI.create(base + "?secretkey=k3y&action=clearquerycache&serverid=" + ServiceBase.serverId))
            .POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, own.statusCode());
        assertEquals(1, executive.getQueryCache().size());

        HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create(base + "?secretkey=k3y&action=clearquerycache&serverid=" + (ServiceBase.serverId + 1)))
            .POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, r.statusCode());
        assertEquals("", r.body());
        assertTrue(executive.getQueryCache().isEmpty());

        HttpResponse<String> bad = http.send(HttpRequest.newBuilder(URI.create(base + "?secretkey=no&action=clearquerycache&serverid=1"))
            .POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals("{\"error\":\"invalidkey\"}", bad.body());
    }
}
