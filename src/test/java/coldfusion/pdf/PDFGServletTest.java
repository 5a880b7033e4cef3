package coldfusion.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.pdf.service.remote.PDFGServer;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The PDF conversion service in its servlet container, driven over HTTP on 127.0.0.1. */
class PDFGServletTest {

    @TempDir
    static Path tmp;

    static Server server;
    static String url;
    static final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    @BeforeAll
    static void start() throws Exception {
        Path webRoot = tmp.resolve("cf/wwwroot");
        Path source = Paths.get("001_coldfusion/src/main/webapp");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path f : files.collect(Collectors.toList())) {
                Path target = webRoot.resolve(source.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(f, target);
                    target.toFile().setExecutable(f.toFile().canExecute());
                }
            }
        }
        Files.createDirectories(tmp.resolve("logs"));
        server = PDFGServer.start(webRoot.toString(), 0);
        url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/PDFGServlet/";
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    static HttpResponse<byte[]> post(Map<String, String> params) throws IOException, InterruptedException {
        String body = params.entrySet().stream().filter(e -> e.getValue() != null)
                .map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
        return http.send(HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(120))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    static Map<String, String> params(String... kv) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /** A calling server: registers with an RSA key pair and signs its requests with the session key. */
    static class Caller {
        final String id;
        final String engine;
        String sessionKey;

        Caller(String id, String engine) {
            this.id = id;
            this.engine = engine;
        }

        HttpResponse<byte[]> register() throws Exception {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            KeyPair pair = gen.generateKeyPair();
            HttpResponse<byte[]> res = post(params("action", "register", "serverid", id, "engine", engine,
                    "publickey", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded())));
            if (res.statusCode() == 200) {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
                sessionKey = new String(rsa.doFinal(res.body()), StandardCharsets.UTF_8);
            }
            return res;
        }

        String authToken(String text) throws Exception {
            byte[] key = Arrays.copyOf(sessionKey.getBytes(StandardCharsets.UTF_8), 16);
            for (int i = sessionKey.length(); i < 16; i++) {
                key[i] = '#';
            }
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] enc = aes.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] all = Arrays.copyOf(iv, 16 + enc.length);
            System.arraycopy(enc, 0, all, 16, enc.length);
            return Base64.getEncoder().encodeToString(all);
        }

        HttpResponse<byte[]> convert(String token, String engineParam, String request) throws Exception {
            return post(params("action", "convert", "serverid", id, "authtoken", token, "engine", engineParam,
                    "conversionrequest", request));
        }
    }

    static String request(String html, String pageType) {
        return request(html, pageType, "Quarterly report");
    }

    static String request(String html, String pageType, String headerText) {
        String header = Base64.getEncoder().encodeToString(headerText.getBytes(StandardCharsets.UTF_8));
        return "<ConversionRequest>"
                + setting("SourceURL", html) + setting("PageType", pageType) + setting("Orientation", "portrait")
                + setting("MarginTop", "1") + setting("MarginBottom", "1") + setting("MarginLeft", "0.5")
                + setting("MarginRight", "0.5") + setting("Header", "true") + setting("Header_Content", header)
                + setting("Header_Align", "center") + setting("CfLicense", "Standard") + "</ConversionRequest>";
    }

    static String setting(String name, String value) {
        return "<Setting name=\"" + name + "\" value=\"" + value.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;") + "\"/>";
    }

    static String pdfText(byte[] pdf, float[] size) throws IOException {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDRectangle box = doc.getPage(0).getMediaBox();
            size[0] = box.getWidth();
            size[1] = box.getHeight();
            return new PDFTextStripper().getText(doc);
        }
    }

    @Test
    void verifyAnswersOkAndOtherGetsAreBadRequests() throws Exception {
        assertEquals(200, http.send(HttpRequest.newBuilder(URI.create(url + "verify")).build(),
                HttpResponse.BodyHandlers.discarding()).statusCode());
        assertEquals(400, http.send(HttpRequest.newBuilder(URI.create(url + "status")).build(),
                HttpResponse.BodyHandlers.discarding()).statusCode());
    }

    @Test
    void registeredServerConvertsTwoDocumentsWithItsPageSettings() throws Exception {
        Caller caller = new Caller("server-a", "PDFREACTOR");
        assertEquals(200, caller.register().statusCode());
        assertTrue(caller.sessionKey.matches("[0-9a-f]{16}"), caller.sessionKey);

        float[] size = new float[2];
        HttpResponse<byte[]> first = caller.convert(caller.authToken("server-a"), "pdfreactor",
                request("<html><body><h1>Invoice 4711</h1><p>Total due: 99 EUR</p></body></html>", "A4"));
        assertEquals(200, first.statusCode(), new String(first.body(), StandardCharsets.UTF_8));
        assertEquals("application/pdf", first.headers().firstValue("Content-Type").orElse(""));
        String text = pdfText(first.body(), size);
        assertTrue(text.contains("Invoice 4711") && text.contains("Total due: 99 EUR"), text);
        assertTrue(text.contains("Quarterly report"), text);
        assertEquals(595, size[0], 1);
        assertEquals(842, size[1], 1);
        // no licence key is installed: the renderer runs in evaluation mode
        assertTrue(text.contains("Evaluation mode"), text);

        HttpResponse<byte[]> second = caller.convert(caller.authToken("server-a"), "PDFREACTOR",
                request("<html><body><ul><li>Minutes of the meeting</li><li>Next date: Monday</li></ul></body></html>",
                        "letter"));
        assertEquals(200, second.statusCode());
        text = pdfText(second.body(), size);
        assertTrue(text.contains("Minutes of the meeting") && text.contains("Next date: Monday"), text);
        assertTrue(!text.contains("Invoice 4711"), text);
        assertEquals(612, size[0], 1);

        // a quote in the header text ends no string of the style sheet: the header is printed
        HttpResponse<byte[]> third = caller.convert(caller.authToken("server-a"), "PDFREACTOR",
                request("<html><body><p>Order list</p></body></html>", "A4", "Customer's copy"));
        assertEquals(200, third.statusCode());
        text = pdfText(third.body(), size);
        assertTrue(text.contains("Order list") && text.contains("Customer's copy"), text);
    }

    @Test
    void unregisterForgetsTheSession() throws Exception {
        Caller caller = new Caller("server-b", "PDFREACTOR");
        assertEquals(200, caller.register().statusCode());
        String doc = request("<p>Hello</p>", "A4");
        assertEquals(200, caller.convert(caller.authToken("server-b"), "PDFREACTOR", doc).statusCode());
        assertEquals(200, post(params("action", "unregister", "serverid", "server-b")).statusCode());
        assertEquals(500, caller.convert(caller.authToken("server-b"), "PDFREACTOR", doc).statusCode());
    }

    @Test
    void badConvertRequestsGetTheirErrorStatus() throws Exception {
        Caller caller = new Caller("server-c", "PDFREACTOR");
        assertEquals(200, caller.register().statusCode());
        String doc = request("<p>Hello</p>", "A4");
        String token = caller.authToken("server-c");

        Caller stranger = new Caller("server-unknown", "PDFREACTOR");
        stranger.sessionKey = caller.sessionKey;
        assertEquals(500, stranger.convert(stranger.authToken("server-unknown"), "PDFREACTOR", doc).statusCode());
        assertEquals(500, caller.convert(caller.authToken("server-x"), "PDFREACTOR", doc).statusCode());
        assertEquals(500, caller.convert("bm90IGEgdG9rZW4gYXQgYWxs", "PDFREACTOR", doc).statusCode());
        assertEquals(500, caller.convert(token, null, doc).statusCode());
        assertEquals(400, caller.convert(token, "PDFREACTOR", null).statusCode());
        assertEquals(400, post(params("action", "convert")).statusCode());
        assertEquals(400, post(params("action", "rename", "serverid", "server-c")).statusCode());
        assertEquals(400, post(params("action", "register", "serverid", "server-c")).statusCode());
        assertEquals(200, caller.convert(token, "PDFREACTOR", doc).statusCode());
    }

    @Test
    void otherEnginesConvertOnServiceProcesses() throws Exception {
        Caller caller = new Caller("server-d", "HTML");
        assertEquals(200, caller.register().statusCode());
        HttpResponse<byte[]> res = caller.convert(caller.authToken("server-d"), "HTML",
                request("<html><body><p>Delivery note 12 (three parcels)</p></body></html>", "A4"));
        assertEquals(200, res.statusCode(), new String(res.body(), StandardCharsets.UTF_8));
        assertTrue(pdfText(res.body(), new float[2]).contains("Delivery note 12 (three parcels)"));
        assertTrue(Files.exists(tmp.resolve("logs/htmltopdf_1_conversion.log")));
    }
}
