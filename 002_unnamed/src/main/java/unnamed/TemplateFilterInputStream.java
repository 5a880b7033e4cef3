package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads a web page template with every "${name}" replaced by the property of that name (names
 * without a property are left as they are). The template is read whole on the first read.
 */
public class TemplateFilterInputStream extends FilterInputStream {

    private final Properties env;
    private InputStream filtered;

    public TemplateFilterInputStream(InputStream in, Properties env) {
        super(in);
        this.env = env;
    }

    private InputStream filtered() throws IOException {
        if (filtered == null) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            String text = new String(buf.toByteArray(), StandardCharsets.UTF_8);
            StringBuffer sb = new StringBuffer(text.length());
            int pos = 0;
            while (true) {
                int start = text.indexOf("${", pos);
                int end = start < 0 ? -1 : text.indexOf('}', start + 2);
                if (end < 0) {
                    sb.append(text.substring(pos));
                    break;
                }
                String name = text.substring(start + 2, end);
                String value = env.getProperty(name);
                sb.append(text, pos, start).append(value != null ? value : text.substring(start, end + 1));
                pos = end + 1;
            }
            filtered = new ByteArrayInputStream(sb.toString().getBytes(StandardCharsets.UTF_8));
        }
        return filtered;
    }

    public int read() throws IOException {
        return filtered().read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return filtered().read(b, off, len);
    }

    public int available() throws IOException {
        return filtered().available();
    }
}
