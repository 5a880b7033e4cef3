package coldfusion.compiler;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;

/** The characters of a page for the parser (template-engine stand-in): read whole, with the last line number. */
public class ASCII_CharStream {
    private final String text;

    public ASCII_CharStream(Reader in) {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8192];
        try {
            for (int n; (n = in.read(buf)) != -1;) {
                sb.append(buf, 0, n);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String s = sb.toString();
        text = s.startsWith("\uFEFF") ? s.substring(1) : s;
    }

    public String getText() {
        return text;
    }

    public int getEndLine() {
        int lines = 1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                lines++;
            }
        }
        return lines;
    }
}
