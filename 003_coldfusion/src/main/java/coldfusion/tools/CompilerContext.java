package coldfusion.tools;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The servlet context of the command-line tools: a web root folder (context-relative paths are
 * files under it; the working directory until one is set), a WEB-INF folder, attributes and init parameters, with no container behind it.
 */
public class CompilerContext implements ServletContext {
    private String webRoot;
    private String webInf;
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();
    private final Map<String, String> initParameters = new ConcurrentHashMap<>();

    public void setWebRoot(String webRoot) {
        this.webRoot = webRoot;
    }

    public void setWebInf(String webInf) {
        this.webInf = webInf;
    }

    /** /WEB-INF/... lies in the WEB-INF folder, anything else under the web root. */
    public String getRealPath(String path) {
        if (path == null) {
            return null;
        }
        String p = path.replace('/', File.separatorChar);
        if (webInf != null && (path.equals("/WEB-INF") || path.startsWith("/WEB-INF/"))) {
            return webInf + p.substring("/WEB-INF".length());
        }
        String webRoot = this.webRoot == null ? System.getProperty("user.dir") : this.webRoot;
        String root = webRoot.endsWith(File.separator) ? webRoot.substring(0, webRoot.length() - 1) : webRoot;
        return root + (p.startsWith(File.separator) ? p : File.separator + p);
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

    public String getInitParameter(String name) {
        return initParameters.get(name);
    }

    public Enumeration<String> getInitParameterNames() {
        return Collections.enumeration(initParameters.keySet());
    }

    public boolean setInitParameter(String name, String value) {
        return initParameters.putIfAbsent(name, value) == null;
    }

    public URL getResource(String path) throws MalformedURLException {
        String real = getRealPath(path);
        return real != null && new File(real).exists() ? new File(real).toURI().toURL() : null;
    }

    public InputStream getResourceAsStream(String path) {
        String real = getRealPath(path);
        try {
            return real != null && new File(real).isFile() ? new FileInputStream(real) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public Set<String> getResourcePaths(String path) {
        String real = getRealPath(path);
        String[] names = real == null ? null : new File(real).list();
        if (names == null) {
            return null;
        }
        Set<String> paths = new HashSet<>();
        String base = path.endsWith("/") ? path : path + "/";
        for (String n : names) {
            paths.add(base + n + (new File(real, n).isDirectory() ? "/" : ""));
        }
        return paths;
    }

    public String getContextPath() {
        return "";
    }

    public ServletContext getContext(String uripath) {
        return this;
    }

    public int getMajorVersion() {
        return 5;
    }

    public int getMinorVersion() {
        return 0;
    }

    public int getEffectiveMajorVersion() {
        return 5;
    }

    public int getEffectiveMinorVersion() {
        return 0;
    }

    public String getServerInfo() {
        return "CLI";
    }

    public String getServletContextName() {
        return "CLI";
    }

    public void log(String msg) {
        System.err.println(msg);
    }

    public void log(String message, Throwable t) {
        System.err.println(message);
        t.printStackTrace();
    }

    public ClassLoader getClassLoader() {
        return getClass().getClassLoader();
    }

    public String getMimeType(String file) {
        return java.net.URLConnection.guessContentTypeFromName(file);
    }

    public RequestDispatcher getRequestDispatcher(String path) {
        return null;
    }

    public jakarta.servlet.RequestDispatcher getNamedDispatcher(String name) {
        return null;
    }

    public jakarta.servlet.Servlet getServlet(String name) throws jakarta.servlet.ServletException {
        return null;
    }

    public java.util.Enumeration<jakarta.servlet.Servlet> getServlets() {
        return null;
    }

    public java.util.Enumeration<String> getServletNames() {
        return null;
    }

    public jakarta.servlet.ServletRegistration.Dynamic addServlet(String name, String value) {
        return null;
    }

    public jakarta.servlet.ServletRegistration.Dynamic addJspFile(String name, String value) {
        return null;
    }

    public <T extends jakarta.servlet.Servlet> T createServlet(Class<T> type) throws jakarta.servlet.ServletException {
        return null;
    }

    public jakarta.servlet.ServletRegistration getServletRegistration(String name) {
        return null;
    }

    public java.util.Map<String, ? extends jakarta.servlet.ServletRegistration> getServletRegistrations() {
        return null;
    }

    public jakarta.servlet.FilterRegistration.Dynamic addFilter(String name, String value) {
        return null;
    }

    public <T extends jakarta.servlet.Filter> T createFilter(Class<T> type) throws jakarta.servlet.ServletException {
        return null;
    }

    public jakarta.servlet.FilterRegistration getFilterRegistration(String name) {
        return null;
    }

    public java.util.Map<String, ? extends jakarta.servlet.FilterRegistration> getFilterRegistrations() {
        return null;
    }

    public jakarta.servlet.SessionCookieConfig getSessionCookieConfig() {
        return null;
    }

    public void setSessionTrackingModes(java.util.Set<jakarta.servlet.SessionTrackingMode> set) {
    }

    public java.util.Set<jakarta.servlet.SessionTrackingMode> getDefaultSessionTrackingModes() {
        return null;
    }

    public java.util.Set<jakarta.servlet.SessionTrackingMode> getEffectiveSessionTrackingModes() {
        return null;
    }

    public void addListener(String name) {
    }

    public <T extends java.util.EventListener> T createListener(Class<T> type) throws jakarta.servlet.ServletException {
        return null;
    }

    public jakarta.servlet.descriptor.JspConfigDescriptor getJspConfigDescriptor() {
        return null;
    }

    public void declareRoles(String... roles) {
    }

    public String getVirtualServerName() {
        return null;
    }

    public int getSessionTimeout() {
        return 0;
    }

    public void setSessionTimeout(int value) {
    }

    public String getRequestCharacterEncoding() {
        return null;
    }

    public void setRequestCharacterEncoding(String name) {
    }

    public String getResponseCharacterEncoding() {
        return null;
    }

    public void setResponseCharacterEncoding(String name) {
    }

    public void addListener(Class<? extends java.util.EventListener> type) {
    }

    public <T extends java.util.EventListener> void addListener(T t) {
    }

    public jakarta.servlet.ServletRegistration.Dynamic addServlet(String name, jakarta.servlet.Servlet servlet) {
        return null;
    }

    public jakarta.servlet.ServletRegistration.Dynamic addServlet(String name, Class<? extends jakarta.servlet.Servlet> type) {
        return null;
    }

    public jakarta.servlet.FilterRegistration.Dynamic addFilter(String name, jakarta.servlet.Filter filter) {
        return null;
    }

    public jakarta.servlet.FilterRegistration.Dynamic addFilter(String name, Class<? extends jakarta.servlet.Filter> type) {
        return null;
    }

    public void log(Exception e, String message) {
        log(message, e);
    }
}
