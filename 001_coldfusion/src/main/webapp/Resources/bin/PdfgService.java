/*
 * Stand-in for the external converter service process that the PDF service starts from
 * Resources/bin (a renderer program no registry serves). It runs with the JDK alone
 * (java PdfgService.java PORT), listens on 127.0.0.1:PORT and takes POST /convert with the settings
 * XML of a request: it reads the document of the SourceURL setting (markup or a URL) and writes its
 * text as a plain PDF (Helvetica, letter pages) to the DestFile setting. It does not lay out HTML.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PdfgService {

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Integer.parseInt(args[0])), 0);
        server.createContext("/convert", PdfgService::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] answer = "OK".getBytes(StandardCharsets.UTF_8);
        try (InputStream in = exchange.getRequestBody()) {
            Map<String, String> settings = parseSettings(in.readAllBytes());
            String dest = settings.get("DestFile");
            if (dest == null) {
                throw new IllegalArgumentException("The DestFile setting is missing.");
            }
            try (OutputStream out = new FileOutputStream(dest)) {
                out.write(writePdf(toLines(text(document(settings.get("SourceURL"))))));
            }
        } catch (Exception ex) {
            code = 500;
            answer = String.valueOf(ex.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static Map<String, String> parseSettings(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        NodeList list = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getElementsByTagName("Setting");
        Map<String, String> settings = new HashMap<>();
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            settings.put(e.getAttribute("name"), e.getAttribute("value"));
        }
        return settings;
    }

    private static String document(String source) throws IOException {
        if (source == null) {
            throw new IllegalArgumentException("The SourceURL setting is missing.");
        }
        if (source.trim().startsWith("<")) {
            return source;
        }
        try (InputStream in = new URL(source).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The text of the markup: scripts, styles and tags dropped, common entities decoded. */
    private static String text(String html) {
        String s = html.replaceAll("(?is)<(script|style|head)[^>]*>.*?</\\1>", " ")
                .replaceAll("(?i)<(br|p|div|h[1-6]|li|tr)[^>]*>", "\n")
                .replaceAll("<[^>]*>", " ");
        s = s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&nbsp;", " ")
                .replace("&amp;", "&");
        return s;
    }

    private static List<String> toLines(String text) {
        List<String> lines = new ArrayList<>();
        for (String para : text.split("\n")) {
            String p = para.replaceAll("\\s+", " ").trim();
            while (p.length() > 90) {
                int cut = p.lastIndexOf(' ', 90);
                cut = cut <= 0 ? 90 : cut;
                lines.add(p.substring(0, cut));
                p = p.substring(cut).trim();
            }
            if (!p.isEmpty()) {
                lines.add(p);
            }
        }
        return lines;
    }

    private static byte[] writePdf(List<String> lines) throws IOException {
        int perPage = 50;
        int pages = Math.max(1, (lines.size() + perPage - 1) / perPage);
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages; p++) {
            kids.append(4 + 2 * p).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (int p = 0; p < pages; p++) {
            StringBuilder content = new StringBuilder("BT /F1 11 Tf 14 TL 72 720 Td\n");
            for (String line : lines.subList(p * perPage, Math.min(lines.size(), (p + 1) * perPage))) {
                content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                        .append(") Tj T*\n");
            }
            content.append("ET");
            byte[] stream = content.toString().getBytes(StandardCharsets.ISO_8859_1);
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >>"
                    + " /Contents " + (5 + 2 * p) + " 0 R >>");
            objects.add("<< /Length " + stream.length + " >>\nstream\n" + content + "\nendstream");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            out.write(((i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        int xref = out.size();
        StringBuilder tail = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            tail.append(String.format("%010d 00000 n \n", offset));
        }
        tail.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        out.write(tail.toString().getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }
}
