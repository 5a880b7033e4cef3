package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Writes an XmlElement tree as indented XML text: as a list of lines, as a whole UTF-8 document
 * or as one element at a given indent into an open file.
 */
public class XmlElementWriter {

    private static final String NL = System.getProperty("line.separator");

    /** Clears the vector and fills it with the element's lines (no declaration). */
    public static void writeLines(XmlElement element, Vector lines) {
        lines.removeAllElements();
        if (element != null) {
            appendLines(element, 0, lines);
        }
    }

    /** Writes the XML declaration and the element at the file's current position. */
    public static void writeDocument(XmlElement element, RandomAccessFile out) {
        write(out, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + NL);
        writeElement(element, out, 0);
    }

    /** Writes the element at the given indent level at the file's current position. */
    public static void writeElement(XmlElement element, RandomAccessFile out, int indent) {
        if (element == null) {
            return;
        }
        Vector lines = new Vector();
        appendLines(element, indent, lines);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            text.append(lines.elementAt(i)).append(NL);
        }
        write(out, text.toString());
    }

    private static void write(RandomAccessFile out, String text) {
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new XmlIOException("Could not write XML: " + e.getMessage(), e);
        }
    }

    private static void appendLines(XmlElement element, int level, Vector lines) {
        StringBuffer indent = new StringBuffer();
        for (int i = 0; i < level; i++) {
            indent.append("    ");
        }
        String tag = element.getName().replace(' ', '_');
        StringBuffer start = new StringBuffer(indent).append('<').append(tag);
        for (Iterator it = element.getAttributes().entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            start.append(' ').append(e.getKey()).append("=\"").append(XmlUtil.escapeXml((String) e.getValue(), true)).append('"');
        }
        Vector children = element.getChildren();
        String text = element.getText();
        if (children.isEmpty()) {
            if (text == null) {
                lines.addElement(start.append("/>").toString());
            } else {
                lines.addElement(start.append('>').append(XmlUtil.escapeXml(text, false)).append("</").append(tag).append('>').toString());
            }
            return;
        }
        start.append('>');
        if (text != null) {
            start.append(XmlUtil.escapeXml(text, false));
        }
        lines.addElement(start.toString());
        for (Enumeration e = children.elements(); e.hasMoreElements();) {
            appendLines((XmlElement) e.nextElement(), level + 1, lines);
        }
        lines.addElement(indent + "</" + tag + ">");
    }
}
