package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.tagext.lang.InternalIncludeTag;

import jakarta.servlet.ReadListener;
import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The request of a command-line run: its body is the process's standard input, it has no
 * headers, parameters or cookies, and its dispatcher runs templates of the CLI's web root in the
 * current page context.
 */
public class CLIRequest implements HttpServletRequest {
    private final InputStream in;
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();
    private CLISession session;
    private String characterEncoding = "UTF-8";

    public CLIRequest(InputStream in) {
        this.in = in;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public Enumeration<String> getAttributeNames() {
        return Collections.enumeration(attributes.keySet());
    }

    public void setAttribute(String name, Object value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    public void removeAttribute(String name) {
        attributes.remove(name);
    }

    public ServletInputStream getInputStream() {
        return new ServletInputStream() {
            public int read() throws IOException {
                return in.read();
            }

            public boolean isFinished() {
                return false;
            }

            public boolean isReady() {
                return true;
            }

            public void setReadListener(ReadListener l) {
            }
        };
    }

    public BufferedReader getReader() throws IOException {
        return new BufferedReader(new InputStreamReader(in, characterEncoding));
    }

    public String getCharacterEncoding() {
        return characterEncoding;
    }

    public void setCharacterEncoding(String env) {
        this.characterEncoding = env;
    }

    public HttpSession getSession(boolean create) {
        if (session == null && create) {
            session = new CLISession();
        }
        return session;
    }

    public HttpSession getSession() {
        return getSession(true);
    }

    public String getMethod() {
        return "GET";
    }

    public String getProtocol() {
        return "CLI";
    }

    public String getScheme() {
        return "file";
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }

    public Enumeration<Locale> getLocales() {
        return Collections.enumeration(Collections.singletonList(Locale.getDefault()));
    }

    public Map<String, String[]> getParameterMap() {
        return new HashMap<>();
    }

    public Enumeration<String> getParameterNames() {
        return Collections.emptyEnumeration();
    }

    public Enumeration<String> getHeaderNames() {
        return Collections.emptyEnumeration();
    }

    public Enumeration<String> getHeaders(String name) {
        return Collections.emptyEnumeration();
    }

    public String getServletPath() {
        return (String) attributes.get("jakarta.servlet.include.servlet_path");
    }

    public String getContextPath() {
        return "";
    }

    public ServletContext getServletContext() {
        FusionContext fc = FusionContext.getCurrent();
        return fc == null ? null : fc.getServletContext();
    }

    /** Runs the template at the context-relative uri in the current page context. */
    public RequestDispatcher getRequestDispatcher(final String uri) {
        ServletContext context = getServletContext();
        final String path = context == null ? uri : context.getRealPath(uri);
        if (path == null || !new java.io.File(path).isFile()) {
            return null;
        }
        return new RequestDispatcher() {
            public void include(ServletRequest request, ServletResponse response) throws ServletException, IOException {
                InternalIncludeTag tag = new InternalIncludeTag();
                tag.setPageContext(FusionContext.getCurrent().pageContext);
                try {
                    tag.setTemplatePath(path);
                    tag.doStartTag();
                } catch (jakarta.servlet.jsp.JspException e) {
                    throw new ServletException(e.getMessage(), e.getCause() == null ? e : e.getCause());
                }
            }

            public void forward(ServletRequest request, ServletResponse response) throws ServletException, IOException {
                response.resetBuffer();
                include(request, response);
            }
        };
    }

    /** The session of a command-line run: attributes kept for the life of the process. */
    static class CLISession implements HttpSession {
        private final Map<String, Object> attributes = new ConcurrentHashMap<>();
        private final String id = UUID.randomUUID().toString();
        private final long created = System.currentTimeMillis();
        private int maxInactive = -1;

        public String getId() {
            return id;
        }

        public long getCreationTime() {
            return created;
        }

        public long getLastAccessedTime() {
            return created;
        }

        public Object getAttribute(String name) {
            return attributes.get(name);
        }

        public Enumeration<String> getAttributeNames() {
            return Collections.enumeration(attributes.keySet());
        }

        public void setAttribute(String name, Object value) {
            if (value == null) {
                attributes.remove(name);
            } else {
                attributes.put(name, value);
            }
        }

        public void removeAttribute(String name) {
            attributes.remove(name);
        }

        public void invalidate() {
            attributes.clear();
        }

        public boolean isNew() {
            return true;
        }

        public void setMaxInactiveInterval(int interval) {
            maxInactive = interval;
        }

        public int getMaxInactiveInterval() {
            return maxInactive;
        }

        public ServletContext getServletContext() {
            FusionContext fc = FusionContext.getCurrent();
            return fc == null ? null : fc.getServletContext();
        }

        public jakarta.servlet.http.HttpSessionContext getSessionContext() {
            return null;
        }

        public Object getValue(String name) {
            return getAttribute(name);
        }

        public String[] getValueNames() {
            return attributes.keySet().toArray(new String[0]);
        }

        public void putValue(String name, Object value) {
            setAttribute(name, value);
        }

        public void removeValue(String name) {
            removeAttribute(name);
        }
    }

    public String getAuthType() {
        return null;
    }

    public jakarta.servlet.http.Cookie[] getCookies() {
        return null;
    }

    public long getDateHeader(String name) {
        return -1;
    }

    public String getHeader(String name) {
        return null;
    }

    public int getIntHeader(String name) {
        return -1;
    }

    public String getPathInfo() {
        return null;
    }

    public String getPathTranslated() {
        return null;
    }

    public String getQueryString() {
        return null;
    }

    public String getRemoteUser() {
        return null;
    }

    public boolean isUserInRole(String name) {
        return false;
    }

    public java.security.Principal getUserPrincipal() {
        return null;
    }

    public String getRequestedSessionId() {
        return null;
    }

    public String getRequestURI() {
        return getServletPath();
    }

    public StringBuffer getRequestURL() {
        return null;
    }

    public String changeSessionId() {
        return null;
    }

    public boolean isRequestedSessionIdValid() {
        return false;
    }

    public boolean isRequestedSessionIdFromCookie() {
        return false;
    }

    public boolean isRequestedSessionIdFromURL() {
        return false;
    }

    public boolean isRequestedSessionIdFromUrl() {
        return false;
    }

    public boolean authenticate(jakarta.servlet.http.HttpServletResponse httpServletResponse) throws IOException, jakarta.servlet.ServletException {
        return false;
    }

    public void login(String username, String password) throws jakarta.servlet.ServletException {
    }

    public void logout() throws jakarta.servlet.ServletException {
    }

    public java.util.Collection<jakarta.servlet.http.Part> getParts() throws IOException, jakarta.servlet.ServletException {
        return null;
    }

    public jakarta.servlet.http.Part getPart(String name) throws IOException, jakarta.servlet.ServletException {
        return null;
    }

    public <T extends jakarta.servlet.http.HttpUpgradeHandler> T upgrade(Class<T> type) throws IOException, jakarta.servlet.ServletException {
        return null;
    }

    public int getContentLength() {
        return 0;
    }

    public long getContentLengthLong() {
        return 0;
    }

    public String getContentType() {
        return null;
    }

    public String getParameter(String name) {
        return null;
    }

    public String[] getParameterValues(String name) {
        return null;
    }

    public String getServerName() {
        return null;
    }

    public int getServerPort() {
        return 0;
    }

    public String getRemoteAddr() {
        return null;
    }

    public String getRemoteHost() {
        return null;
    }

    public boolean isSecure() {
        return false;
    }

    public String getRealPath(String name) {
        return null;
    }

    public int getRemotePort() {
        return 0;
    }

    public String getLocalName() {
        return null;
    }

    public String getLocalAddr() {
        return null;
    }

    public int getLocalPort() {
        return 0;
    }

    public jakarta.servlet.AsyncContext startAsync() throws IllegalStateException {
        return null;
    }

    public jakarta.servlet.AsyncContext startAsync(jakarta.servlet.ServletRequest request, jakarta.servlet.ServletResponse response) throws IllegalStateException {
        return null;
    }

    public boolean isAsyncStarted() {
        return false;
    }

    public boolean isAsyncSupported() {
        return false;
    }

    public jakarta.servlet.AsyncContext getAsyncContext() {
        return null;
    }

    public jakarta.servlet.DispatcherType getDispatcherType() {
        return null;
    }
}
