package coldfusion.filter;

import static org.junit.jupiter.api.Assertions.*;

import coldfusion.security.SecurityManager;
import coldfusion.server.ServiceFactory;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jetty.ee9.servlet.ServletContextHandler;
import org.eclipse.jetty.ee9.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A remote call as the server's remote-call filter makes it: arguments collected, the result printed. */
class FilterUtilsTest {
    static Server server;
    static String base;
    static final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();

    /** Returns the argument "ret" when given, else all the arguments; an error goes out as its class name. */
    public static class CallServlet extends HttpServlet {
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            FusionContext context = new FusionContext();
            FusionContext.setCurrent(context);
            try {
                context.setServletObjects(getServletContext(), req, resp);
                context.SymTab_initForRequest(false);
                Map args = FilterUtils.GetArgumentCollection(context);
                Object result = args.containsKey("ret") ? args.get("ret") : args;
                Map metadata = new HashMap();
                metadata.put("returnFormat", "json");
                FilterUtils.printReturnValue(result, context.pageContext, context, null, "call", metadata);
                context.pageContext.getOut().flush();
            } catch (Throwable t) {
                resp.getWriter().print("error:" + t.getClass().getSimpleName());
            } finally {
                FusionContext.setCurrent(null);
            }
        }
    }

    @BeforeAll
    static void start() throws Exception {
        File root = Files.createTempDirectory("cfroot").toFile();
        SecurityManager security = new SecurityManager(new File(root, "neo-security.xml"), new File(root, "password.properties"),
            new File(root, "customroles.properties"), root.getPath(), null, null);
        security.start();
        ServiceFactory.setSecurityService(security);
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new CallServlet()), "/call");
        server.setHandler(context);
        server.start();
        base = "http://127.0.0.1:" + connector.getLocalPort() + "/call";
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    static String get(String query) throws Exception {
        return http.send(HttpRequest.newBuilder(URI.create(base + "?" + query)).timeout(Duration.ofSeconds(10)).build(),
            HttpResponse.BodyHandlers.ofString()).body();
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    @Test
    void argumentCollectionMergesUrlFormAndJson() throws Exception {
        String json = get("argumentCollection=" + enc("{\"a\":1,\"b\":\"x\"}") + "&b=fromUrl&method=call");
        assertTrue(json.contains("\"a\":1.0") && json.contains("\"b\":\"fromUrl\""), json);
        assertFalse(json.toLowerCase().contains("method"), json);

        HttpResponse<String> post = http.send(HttpRequest.newBuilder(URI.create(base + "?u=1"))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString("f=2&fieldNames=f&argumentCollection=" + enc("{\"j\":3}")))
            .timeout(Duration.ofSeconds(10)).build(), HttpResponse.BodyHandlers.ofString());
        assertTrue(post.body().contains("\"j\":3.0") && post.body().contains("\"f\":\"2\"") && post.body().contains("\"u\":\"1\""), post.body());
        assertFalse(post.body().contains("fieldNames"), post.body());

        String wddx = get("argumentCollection=" + enc("<wddxPacket version='1.0'><header/><data><struct><var name='w'><string>v</string></var></struct></data></wddxPacket>"));
        assertEquals("{\"w\":\"v\"}", wddx);
        assertEquals("{}", get("argumentCollection="));
    }

    @Test
    void scopeNamedKeysAreRefused() throws Exception {
        assertEquals("error:InvalidArgumentCollectionException", get("argumentCollection=" + enc("{\"session.user\":\"admin\"}")));
        assertEquals("error:InvalidArgumentCollectionException", get("argumentCollection=" + enc("{\"Variables\":1}")));
    }

    @Test
    void returnValuePrintedPlainOrJson() throws Exception {
        assertEquals("hello", get("ret=hello&returnFormat=plain"));
        assertEquals("\"hello\"", get("ret=hello"));
        assertEquals("error:InvalidPlainReturnFormatTypeException", get("x=1&returnFormat=plain"));
        assertEquals("error:InvalidReturnFormatException", get("ret=1&returnFormat=csv"));
        assertEquals("error:InvalidQueryFormatException", get("ret=1&queryFormat=table"));
    }
}
