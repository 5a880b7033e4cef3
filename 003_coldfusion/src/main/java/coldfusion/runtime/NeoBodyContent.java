package coldfusion.runtime;

import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.tagext.BodyContent;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/** The buffer of a tag body or a function's output; nested bodies chain through their enclosing writer. */
public class NeoBodyContent extends BodyContent implements CFOutput {
    private JspWriter enclosing;
    private final StringBuilder buffer = new StringBuilder();

    public NeoBodyContent(JspWriter enclosing) {
        super(enclosing);
        this.enclosing = enclosing;
    }

    /** A body nested in this one. */
    public NeoBodyContent pushBody() {
        return new NeoBodyContent(this);
    }

    /** Reuses this body for a new enclosing writer, empty. */
    public void reset(CFOutput enclosing) {
        this.enclosing = enclosing.getWriter();
        buffer.setLength(0);
    }

    public JspWriter getEnclosingWriter() {
        return enclosing;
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
    }

    public void cfoutput(boolean inOutput) {
    }

    public void whitespaceTerminated() {
    }

    public Reader getReader() {
        return new CharArrayReader(buffer.toString().toCharArray());
    }

    public String getString() {
        return buffer.toString();
    }

    public void writeOut(Writer out) throws IOException {
        out.write(buffer.toString());
    }

    public void write(char[] cbuf, int off, int len) {
        buffer.append(cbuf, off, len);
    }

    public void write(String s) {
        buffer.append(s);
    }

    /** A body is never flushed on its own; its enclosing writer takes its content. */
    public void flush() {
    }

    public void newLine() {
        buffer.append(System.lineSeparator());
    }

    public void print(boolean b) {
        buffer.append(b);
    }

    public void print(char c) {
        buffer.append(c);
    }

    public void print(int i) {
        buffer.append(i);
    }

    public void print(long l) {
        buffer.append(l);
    }

    public void print(float f) {
        buffer.append(f);
    }

    public void print(double d) {
        buffer.append(d);
    }

    public void print(char[] s) {
        buffer.append(s);
    }

    public void print(String s) {
        buffer.append(s);
    }

    public void print(Object o) {
        buffer.append(o);
    }

    public void println() {
        newLine();
    }

    public void println(boolean x) {
        print(x);
        newLine();
    }

    public void println(char x) {
        print(x);
        newLine();
    }

    public void println(int x) {
        print(x);
        newLine();
    }

    public void println(long x) {
        print(x);
        newLine();
    }

    public void println(float x) {
        print(x);
        newLine();
    }

    public void println(double x) {
        print(x);
        newLine();
    }

    public void println(char[] x) {
        print(x);
        newLine();
    }

    public void println(String x) {
        print(x);
        newLine();
    }

    public void println(Object x) {
        print(x);
        newLine();
    }

    public void clear() {
        buffer.setLength(0);
    }

    public void clearBuffer() {
        buffer.setLength(0);
    }

    public void close() {
    }

    public int getRemaining() {
        return 0;
    }
}
