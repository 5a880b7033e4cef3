package coldfusion.filter;

import coldfusion.runtime.AppHelper;
import coldfusion.runtime.ApplicationSettings;
import coldfusion.runtime.ArgumentCollection;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.CgiScope;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;
import coldfusion.runtime.VariableScope;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.servlet.jsp.tagext.Tag;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * The state of one request on its thread: the servlet objects, the page context and its scopes,
 * and the call in progress (instance, parent page, arguments, return value).
 */
public class FusionContext {
    private static final ThreadLocal<FusionContext> CURRENT = new ThreadLocal<>();
    private static boolean preserveNullValues = Boolean.getBoolean("coldfusion.null.support");

    public NeoPageContext pageContext;
    public LocalScope hiddenScope;
    public ServletContext application;
    public ServletConfig config;
    public Object instance;
    public CFPage parent;
    public ArgumentCollection args;
    public Object returnValue;
    public String methodCalledName;
    public Tag parentTag;

    public HttpServletRequest request;
    public HttpServletResponse response;
    /** The FORM scope of the request. */
    public Scope formScope;
    private String pagePath;
    private String applicationPath;
    private boolean applicationEvents;
    private boolean useMappings;
    private boolean passArrayByReference;
    private AppHelper appHelper;
    private Scope cliScope;
    private String applicationName;
    private String currentUserThreadName;
    private boolean underModuleTag;
    private final Set<String> userRoles = new HashSet<>();

    public static FusionContext getCurrent() {
        return CURRENT.get();
    }

    public static void setCurrent(FusionContext context) {
        CURRENT.set(context);
    }

    public static boolean isPreserveNullValues() {
        return preserveNullValues;
    }

    /** The settings of the running application; null outside an application. */
    public static ApplicationSettings getApplicationSettings() {
        FusionContext current = getCurrent();
        return current == null || current.appHelper == null ? null : current.appHelper.getApplicationSettings();
    }

    public void setServletObjects(ServletContext application, HttpServletRequest request, HttpServletResponse response) {
        this.application = application;
        this.request = request;
        this.response = response;
    }

    /**
     * Starts a request: a page context with a fresh VARIABLES scope writing to the response, the
     * built-in scopes in hiddenScope and the implicit scopes searched for unqualified names.
     */
    public void SymTab_initForRequest(boolean needsSession) throws IOException {
        // the built-in scopes are emptied in place: a page context kept from an earlier request
        // of this context (the cf runner's interactive mode) searches the same object
        if (hiddenScope == null) {
            hiddenScope = new LocalScope();
        } else {
            hiddenScope.clear();
        }
        pageContext = new NeoPageContext(application, null, new VariableScope(), this);
        pageContext.initialize(null, request, response, null, needsSession, 8192, true);
        pageContext.setFusionContext(this);
        Scope url = new UrlScope(request);
        Scope form = new Scope();
        if (request != null && "POST".equalsIgnoreCase(request.getMethod())) {
            // the parameters of the body: those that the query string does not hold
            for (String name : request.getParameterMap().keySet()) {
                if (!url.containsKey(name)) {
                    form.put(name, String.join(",", request.getParameterValues(name)));
                }
            }
        }
        formScope = form;
        Scope cgi = new CgiScope();
        Scope request = new Scope();
        hiddenScope.put("URL", url);
        hiddenScope.put("FORM", form);
        hiddenScope.put("CGI", cgi);
        hiddenScope.put("REQUEST", request);
        pageContext.setImplicitCFScopes(new Scope[] {cgi, url, form});
        pageContext.setImplicitCFScopes(new Scope[] {cgi, url, form, _getCookieScope()});
    }

    protected Scope _getCookieScope() {
        return (Scope) hiddenScope.get("COOKIE");
    }

    public void SymTab_setCLIScope(Scope cliScope) {
        this.cliScope = cliScope;
    }

    public String getPagePath() {
        return pagePath;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public ServletContext getServletContext() {
        return application;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    public HttpSession getSession() {
        return request == null ? null : request.getSession(false);
    }

    /** @return the previous setting */
    public boolean setUseMappings(boolean useMappings) {
        boolean old = this.useMappings;
        this.useMappings = useMappings;
        return old;
    }

    public void setApplicationPath(String applicationPath) {
        this.applicationPath = applicationPath;
    }

    public void setApplicationEventEnableStatus(boolean enabled) {
        this.applicationEvents = enabled;
    }

    public void setAppHelper(AppHelper appHelper) {
        this.appHelper = appHelper;
    }

    public void setPassArrayByReference(boolean b) {
        this.passArrayByReference = b;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public boolean isUnderModuleTag() {
        return underModuleTag;
    }

    /** The name of the cfthread this context runs, null on a request thread. */
    public String getCurrentUserThreadName() {
        return currentUserThreadName;
    }

    /** The roles of the logged-in user, lower-cased. */
    public Set<String> getUserRoles() {
        return userRoles;
    }
}
