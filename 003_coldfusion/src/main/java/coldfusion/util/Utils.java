package coldfusion.util;

import jakarta.servlet.ServletContext;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Helpers of the engine's set-up. */
public final class Utils {
    private Utils() {
    }

    /** The compiler's output folder (attribute coldfusion.compiler.outputDir), created when missing. */
    public static void setupCompiler(ServletContext context) {
        String out = (String) context.getAttribute("coldfusion.compiler.outputDir");
        if (out == null) {
            out = System.getProperty("java.io.tmpdir") + File.separator + "cfclasses";
            context.setAttribute("coldfusion.compiler.outputDir", out);
        }
        new File(out).mkdirs();
    }

    /** Takes the context-param entries of WEB-INF/web.xml, when it exists, as init parameters not set yet. */
    public static void parseWebXml(ServletContext context) {
        String path = context.getRealPath("/WEB-INF/web.xml");
        if (path == null || !new File(path).isFile()) {
            return;
        }
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = f.newDocumentBuilder().parse(new File(path));
            NodeList params = doc.getElementsByTagName("context-param");
            for (int i = 0; i < params.getLength(); i++) {
                Element p = (Element) params.item(i);
                NodeList names = p.getElementsByTagName("param-name");
                NodeList values = p.getElementsByTagName("param-value");
                if (names.getLength() > 0 && values.getLength() > 0 && context.getInitParameter(names.item(0).getTextContent().trim()) == null) {
                    context.setInitParameter(names.item(0).getTextContent().trim(), values.item(0).getTextContent().trim());
                }
            }
        } catch (Exception e) {
            context.log("Could not read " + path + ": " + e);
        }
    }
}
