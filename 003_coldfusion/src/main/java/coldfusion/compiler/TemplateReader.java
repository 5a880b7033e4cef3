package coldfusion.compiler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a page file in its encoding: UTF-8 unless a byte-order mark says otherwise or the page's
 * declared encoding is set with resetEncoding. A file starting with the class-file magic number
 * holds compiled classes instead of source (isClasses).
 */
public class TemplateReader extends FilterReader {
    private final File file;
    private String encoding;
    private boolean explicit;
    private boolean classes;

    public TemplateReader(File file, String encoding) throws IOException {
        super(new java.io.StringReader(""));
        this.file = file;
        open(encoding);
    }

    private void open(String enc) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        in.mark(4);
        byte[] head = new byte[4];
        int n = in.read(head);
        in.reset();
        classes = n == 4 && (head[0] & 0xff) == 0xCA && (head[1] & 0xff) == 0xFE && (head[2] & 0xff) == 0xBA
                && (head[3] & 0xff) == 0xBE;
        if (n >= 3 && (head[0] & 0xff) == 0xEF && (head[1] & 0xff) == 0xBB && (head[2] & 0xff) == 0xBF) {
            enc = "UTF-8";
            explicit = true;
        } else if (n >= 2 && (head[0] & 0xff) == 0xFE && (head[1] & 0xff) == 0xFF) {
            enc = "UTF-16BE";
            explicit = true;
        } else if (n >= 2 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xFE) {
            enc = "UTF-16LE";
            explicit = true;
        }
        this.encoding = enc == null ? "UTF-8" : enc;
        this.in = new InputStreamReader(in, this.encoding);
    }

    public boolean isClasses() {
        return classes;
    }

    public String getEncoding() {
        return encoding;
    }

    /** Whether the file itself (its byte-order mark) fixes the encoding. */
    public boolean explicitEncodingSet() {
        return explicit;
    }

    /** Reads the page again from its start in the declared encoding. */
    public void resetEncoding(String enc) {
        try {
            in.close();
            open(enc);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public void resetEncoding(String enc, NeoTranslationContext tc) {
        resetEncoding(enc);
    }
}
