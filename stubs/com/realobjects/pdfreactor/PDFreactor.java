/*
 * Stand-in for the PDFreactor library, a commercial HTML-to-PDF renderer that no registry serves.
 * It hands the rendering to openhtmltopdf (with jsoup parsing the HTML): the configuration's user
 * style sheets are added to the document, with page margin content given as xhtml('markup') turned
 * into running elements that openhtmltopdf places; its font directories' TrueType fonts are registered.
 * It cannot check licence keys, so it takes no key as valid: every conversion runs in evaluation
 * mode, which puts an evaluation notice at the top of the document and in the log.
 * Conformance, tagging, JavaScript and appended logs are not rendered; the log says so.
 */
package com.realobjects.pdfreactor;

import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.jsoup.nodes.Document;

public class PDFreactor {

    static final String EVALUATION_NOTICE = "Evaluation mode: no valid licence key";

    private static final Pattern XHTML_CONTENT = Pattern.compile("xhtml\\('((?:[^'\\\\]|\\\\.)*)'\\)");

    public Result convert(Configuration configuration) throws IOException {
        List<Record> records = new ArrayList<>();
        List<Record> jsRecords = new ArrayList<>();
        String source = configuration.getDocument();
        if (source == null) {
            throw new IOException("No document is set.");
        }
        String baseUrl = configuration.getBaseUrl();
        String html;
        if (source.trim().startsWith("<")) {
            html = source;
        } else {
            URL url = baseUrl != null ? new URL(new URL(baseUrl), source) : new URL(source);
            try (InputStream in = url.openStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (baseUrl == null) {
                baseUrl = url.toString();
            }
        }
        Document doc = Jsoup.parse(html, baseUrl == null ? "" : baseUrl);
        if (configuration.getDocumentDefaultLanguage() != null && !doc.selectFirst("html").hasAttr("lang")) {
            doc.selectFirst("html").attr("lang", configuration.getDocumentDefaultLanguage());
        }
        int running = 0;
        for (Configuration.Resource sheet : configuration.getUserStyleSheets()) {
            Matcher m = XHTML_CONTENT.matcher(sheet.getContent());
            StringBuilder css = new StringBuilder();
            while (m.find()) {
                String name = "margincontent" + running++;
                String markup = m.group(1).replaceAll("\\\\(.)", "$1");
                doc.body().prependElement("div").attr("style", "position: running(" + name + ")").append(markup);
                m.appendReplacement(css, Matcher.quoteReplacement("element(" + name + ")"));
            }
            m.appendTail(css);
            doc.head().appendElement("style").appendText(css.toString());
        }
        records.add(new Record(EVALUATION_NOTICE + "; the document is converted in evaluation mode."));
        doc.body().prependElement("p").text(EVALUATION_NOTICE);
        if (configuration.getConformance() != Configuration.Conformance.PDF) {
            records.add(new Record("Conformance " + configuration.getConformance() + " is not applied."));
        }
        if (configuration.getJavaScriptSettings().isEnabled() && !doc.select("script").isEmpty()) {
            jsRecords.add(new Record("Scripts are not run (debug mode "
                    + configuration.getJavaScriptSettings().getDebugMode() + ")."));
        }
        if (configuration.getDebugSettings().isAppendLogs()) {
            records.add(new Record("Logs are not appended to the document."));
        }

        PdfRendererBuilder builder = new PdfRendererBuilder();
        builder.useFastMode();
        for (String dir : configuration.getFontDirectories()) {
            File[] files = new File(dir).listFiles((d, name) -> name.toLowerCase().endsWith(".ttf"));
            if (files != null) {
                for (File font : files) {
                    String family = font.getName().substring(0, font.getName().length() - 4);
                    builder.useFont(font, family);
                    if (configuration.getLogLevel() == Configuration.LogLevel.DEBUG) {
                        records.add(new Record("Font " + family + " registered from " + font));
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        builder.withW3cDocument(new W3CDom().fromJsoup(doc), baseUrl == null ? "" : baseUrl);
        builder.toStream(out);
        builder.run();
        return new Result(out.toByteArray(), new Log(records.toArray(new Record[0]), new Record[0],
                jsRecords.toArray(new Record[0])));
    }
}
