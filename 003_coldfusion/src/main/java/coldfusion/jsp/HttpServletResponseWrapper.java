package coldfusion.jsp;

import jakarta.servlet.http.HttpServletResponse;

/** A response that hands everything to the response it wraps. */
public class HttpServletResponseWrapper extends jakarta.servlet.http.HttpServletResponseWrapper {
    public HttpServletResponseWrapper(HttpServletResponse response) {
        super(response);
    }
}
