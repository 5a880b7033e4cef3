package coldfusion.jsp;

import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.jsp.JspWriter;

import java.io.PrintWriter;

/** A response whose writer is a page's JspWriter, so an included resource writes into the page's output. */
public class JspWriterIncludeResponse extends HttpServletResponseWrapper {
    private final PrintWriter writer;

    public JspWriterIncludeResponse(HttpServletResponse response, JspWriter out) {
        super(response);
        this.writer = new PrintWriter(out);
    }

    public PrintWriter getWriter() {
        return writer;
    }

    public void flushBuffer() {
        writer.flush();
    }
}
