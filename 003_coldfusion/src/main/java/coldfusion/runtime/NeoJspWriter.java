package coldfusion.runtime;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;

/**
 * The page's base writer: output is buffered and goes to the response's writer on flush (or when
 * the buffer is full and autoFlush is on).
 */
public class NeoJspWriter extends JspWriter implements CFOutput {
    protected HttpServletResponse response;
    protected final StringBuilder buffer = new StringBuilder();
    private final StringBuilder written = new StringBuilder();
    private int cfoutputOnly;
    private int cfoutputDepth;

    public NeoJspWriter(HttpServletResponse response, int bufferSize, boolean autoFlush) {
        super(bufferSize, autoFlush);
        this.response = response;
    }

    public void init(HttpServletResponse response, int bufferSize, boolean autoFlush) {
        this.response = response;
        this.bufferSize = bufferSize;
        this.autoFlush = autoFlush;
    }

    public JspWriter getWriter() {
        return this;
    }

    public void setIsTopBuffer(boolean top) {
    }

    public StringBuilder getBuffer() {
        return buffer;
    }

    public void enablecfoutputonly(boolean enable) {
        cfoutputOnly += enable ? 1 : (cfoutputOnly > 0 ? -1 : 0);
    }

    public void cfoutput(boolean inOutput) {
        cfoutputDepth += inOutput ? 1 : (cfoutputDepth > 0 ? -1 : 0);
    }

    public void whitespaceTerminated() {
    }

    /** Everything written so far, flushed or not. */
    public String getOutput() {
        return written.toString() + buffer;
    }

    public void write(char[] cbuf, int off, int len) throws IOException {
        buffer.append(cbuf, off, len);
        if (autoFlush && bufferSize > 0 && buffer.length() >= bufferSize) {
            flush();
        }
    }

    public void write(String s) throws IOException {
        write(s.toCharArray(), 0, s.length());
    }

    public void flush() throws IOException {
        if (response != null && buffer.length() > 0) {
            response.getWriter().write(buffer.toString());
            response.getWriter().flush();
        }
        written.append(buffer);
        buffer.setLength(0);
    }

    public void newLine() throws IOException {
        write(System.lineSeparator());
    }

    public void print(boolean b) throws IOException {
        write(String.valueOf(b));
    }

    public void print(char c) throws IOException {
        write(String.valueOf(c));
    }

    public void print(int i) throws IOException {
        write(String.valueOf(i));
    }

    public void print(long l) throws IOException {
        write(String.valueOf(l));
    }

    public void print(float f) throws IOException {
        write(String.valueOf(f));
    }

    public void print(double d) throws IOException {
        write(String.valueOf(d));
    }

    public void print(char[] s) throws IOException {
        write(s, 0, s.length);
    }

    public void print(String s) throws IOException {
        write(String.valueOf(s));
    }

    public void print(Object o) throws IOException {
        write(String.valueOf(o));
    }

    public void println() throws IOException {
        newLine();
    }

    public void println(boolean x) throws IOException {
        print(x);
        newLine();
    }

    public void println(char x) throws IOException {
        print(x);
        newLine();
    }

    public void println(int x) throws IOException {
        print(x);
        newLine();
    }

    public void println(long x) throws IOException {
        print(x);
        newLine();
    }

    public void println(float x) throws IOException {
        print(x);
        newLine();
    }

    public void println(double x) throws IOException {
        print(x);
        newLine();
    }

    public void println(char[] x) throws IOException {
        print(x);
        newLine();
    }

    public void println(String x) throws IOException {
        print(x);
        newLine();
    }

    public void println(Object x) throws IOException {
        print(x);
        newLine();
    }

    public void clear() throws IOException {
        buffer.setLength(0);
    }

    public void clearBuffer() throws IOException {
        buffer.setLength(0);
    }

    public void close() throws IOException {
        flush();
    }

    public int getRemaining() {
        return Math.max(0, bufferSize - buffer.length());
    }
}
