package coldfusion.runtime;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

/**
 * The response of a command-line run: its body goes to the given stream (standard output);
 * headers, cookies and status have nowhere to go and are dropped.
 */
public class CLIResponse implements HttpServletResponse {
    private final OutputStream out;
    private PrintWriter writer;
    private String characterEncoding = "UTF-8";
    private String contentType;
    private int status = SC_OK;
    private boolean committed;
    private Locale locale = Locale.getDefault();

    public CLIResponse(OutputStream out) {
        this.out = out;
    }

    public PrintWriter getWriter() throws IOException {
        if (writer == null) {
            writer = new PrintWriter(new OutputStreamWriter(out, characterEncoding)) {
                public void flush() {
                    committed = true;
                    super.flush();
                }
            };
        }
        return writer;
    }

    public ServletOutputStream getOutputStream() {
        return new ServletOutputStream() {
            public void write(int b) throws IOException {
                committed = true;
                out.write(b);
            }

            public boolean isReady() {
                return true;
            }

            public void setWriteListener(WriteListener l) {
            }
        };
    }

    public void flushBuffer() throws IOException {
        if (writer != null) {
            writer.flush();
        }
        out.flush();
        committed = true;
    }

    public boolean isCommitted() {
        return committed;
    }

    public String getCharacterEncoding() {
        return characterEncoding;
    }

    public void setCharacterEncoding(String charset) {
        this.characterEncoding = charset;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String type) {
        this.contentType = type;
    }

    public void setStatus(int sc) {
        this.status = sc;
    }

    public int getStatus() {
        return status;
    }

    public void sendError(int sc, String msg) throws IOException {
        this.status = sc;
        System.err.println(msg);
    }

    public void sendError(int sc) {
        this.status = sc;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale loc) {
        this.locale = loc;
    }

    public Collection<String> getHeaderNames() {
        return Collections.emptyList();
    }

    public Collection<String> getHeaders(String name) {
        return Collections.emptyList();
    }

    public void addCookie(jakarta.servlet.http.Cookie cookie) {
    }

    public boolean containsHeader(String name) {
        return false;
    }

    public String encodeURL(String url) {
        return url;
    }

    public String encodeRedirectURL(String url) {
        return url;
    }

    public String encodeUrl(String url) {
        return url;
    }

    public String encodeRedirectUrl(String url) {
        return url;
    }

    public void sendRedirect(String location) throws IOException {
    }

    public void setDateHeader(String name, long date) {
    }

    public void addDateHeader(String name, long date) {
    }

    public void setHeader(String name, String value) {
    }

    public void addHeader(String name, String value) {
    }

    public void setIntHeader(String name, int value) {
    }

    public void addIntHeader(String name, int value) {
    }

    public void setStatus(int sc, String message) {
    }

    public String getHeader(String name) {
        return null;
    }

    public void setContentLength(int length) {
    }

    public void setContentLengthLong(long length) {
    }

    public void setBufferSize(int size) {
    }

    public int getBufferSize() {
        return 0;
    }

    public void resetBuffer() {
    }

    public void reset() {
    }
}
