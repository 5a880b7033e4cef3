package coldfusion.wddx;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Writes a value as a WDDX packet: maps become structs, collections and arrays become arrays,
 * numbers, booleans, dates and null keep their types, anything else is written as a string.
 */
public class WddxSerializer {
    static final String DATE_FORMAT = "yyyy-M-d'T'H:m:sXXX";

    public void serialize(Object value, OutputStream out) throws IOException {
        Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        w.write("<wddxPacket version='1.0'><header/><data>");
        write(value, w);
        w.write("</data></wddxPacket>");
        w.flush();
    }

    private void write(Object value, Writer w) throws IOException {
        if (value == null) {
            w.write("<null/>");
        } else if (value instanceof Boolean) {
            w.write("<boolean value='" + value + "'/>");
        } else if (value instanceof Number) {
            w.write("<number>" + value + "</number>");
        } else if (value instanceof Date) {
            w.write("<dateTime>" + new SimpleDateFormat(DATE_FORMAT).format((Date) value) + "</dateTime>");
        } else if (value instanceof Map) {
            w.write("<struct>");
            for (Object o : ((Map) value).entrySet()) {
                Map.Entry e = (Map.Entry) o;
                w.write("<var name='" + escape(String.valueOf(e.getKey())) + "'>");
                write(e.getValue(), w);
                w.write("</var>");
            }
            w.write("</struct>");
        } else if (value instanceof Collection) {
            Collection c = (Collection) value;
            w.write("<array length='" + c.size() + "'>");
            for (Object o : c) {
                write(o, w);
            }
            w.write("</array>");
        } else if (value.getClass().isArray() && !(value instanceof char[])) {
            int n = Array.getLength(value);
            w.write("<array length='" + n + "'>");
            for (int i = 0; i < n; i++) {
                write(Array.get(value, i), w);
            }
            w.write("</array>");
        } else {
            String s = value instanceof char[] ? new String((char[]) value) : value.toString();
            w.write("<string>" + escape(s) + "</string>");
        }
    }

    private static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '\'': b.append("&apos;"); break;
                case '"': b.append("&quot;"); break;
                default:
                    if (c < 0x20 && c != '\n' && c != '\r' && c != '\t') {
                        b.append("<char code='").append(String.format("%02x", (int) c)).append("'/>");
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.toString();
    }
}
