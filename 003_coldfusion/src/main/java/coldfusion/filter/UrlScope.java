package coldfusion.filter;

import coldfusion.runtime.Scope;

import jakarta.servlet.http.HttpServletRequest;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The URL scope: the parameters of the request's query string. A name given more than once has
 * its values joined with commas.
 */
public class UrlScope extends Scope {
    private static final long serialVersionUID = 1L;

    public UrlScope(HttpServletRequest request) {
        String query = request == null ? null : request.getQueryString();
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            Object old = get(name);
            put(name, old == null ? value : old + "," + value);
        }
    }
}
