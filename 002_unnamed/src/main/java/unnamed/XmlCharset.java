package unnamed;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;

/** The character encoding of an XML document, named in its declaration. */
public class XmlCharset {
    public static final XmlCharset DEFAULT = new XmlCharset("UTF-8");

    private final String name;

    public XmlCharset(String name) {
        this.name = name;
    }

    public byte[] encode(String text) throws UnsupportedEncodingException {
        return text.getBytes(name);
    }

    public Writer newWriter(OutputStream out) {
        return new OutputStreamWriter(out, Charset.forName(name));
    }

    public String toString() {
        return name;
    }
}
